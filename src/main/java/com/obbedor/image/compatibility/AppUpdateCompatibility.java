/*
 * Moves note images from app-internal storage to a given directory and builds grid thumbnails,
 * running both jobs as AsyncTasks behind a progress dialog. The move task reads the note list and
 * copies each internal note's content images into a folder for that note under the new directory.
 * It then deletes the originals and updates the note and item paths. When done, it starts the
 * thumbnail task on the UI thread over a freshly fetched note list. The thumbnail task writes one
 * PNG per content image for each note that has no thumbnail folder yet, then calls updateGridview
 * on the activity, which must implement UpdateGridviewInterface.
 */
package com.obbedor.image.compatibility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides methods to covert older versions to new version. It also implemented as singleton design pattern. 
 *
 */
public class AppUpdateCompatibility {
	private final String THIS_FILE = "AppUpdateCompatibility";

	/**
	 * Holds the most recently started thumbnail task; both entry points and the move task's
	 * completion replace it.
	 */
	private AsyncTaskThumbnailRunner asyncTaskThumbnailRunner;
	/**
	 * getInstance creates this on first call, without locking.
	 */
	public static AppUpdateCompatibility appUpdateCompatibility;

	private AppUpdateCompatibility() {
		//singleton design pattern
	}

	public static AppUpdateCompatibility getInstance()  {
		if (appUpdateCompatibility == null) {
			appUpdateCompatibility = new AppUpdateCompatibility();
		}
		return appUpdateCompatibility;
	}


	/*
	 * Detect whether the internal files directory holds anything besides "tmpimages"
	 */
	public boolean isInternalDirectoryAvailable(Context context) {
		boolean available = false;
		File dir = context.getFilesDir();
		
		// Stops at the first entry that is not the temp image folder. If only that folder exists,
		// or the directory is empty, the result is false; with one note folder beside it, the
		// result is true.
		for (String fileName : dir.list()) {

			if (fileName != null && !fileName.equals(NoteUtilities.TEMP_IMAGE_FILE_PATH)) {
				available = true;
				break;	
			}

		}

		return available;

	}
	
	/*
	 * Move internal directory to external in async task.
	 */
	public void moveinternalFilesAsyncTask( Activity activity,Context context, AbstractNoteManagement abstractNoteManagement, File newDir) {
		// AsyncTask.execute runs onPreExecute on the calling thread, so this must be called from
		// the UI thread.
		AsyncTaskMoveRunner asyncRunner = new AsyncTaskMoveRunner(  activity, context, abstractNoteManagement, newDir);
		asyncRunner.execute( "Move files" );
	}

	/*
	 * Create Thumbnails for Notes
	 */
	public void createNoteThumbnailImagesAsyncTask( Activity myActivity,  Context context,UpdateGridviewInterface updateInterface,List<Notes> notesList, String thumbnailFolderPath ) {
		// The runner calls updateGridview on myActivity when it finishes.
		asyncTaskThumbnailRunner  = new AsyncTaskThumbnailRunner(myActivity,context, notesList, thumbnailFolderPath);
		asyncTaskThumbnailRunner.execute( "Create Thumbnail files" );
	}

	
	/*
	 * Create Thumbnail image for Grid View
	 */
	private boolean createThumbnailImage( Context context, String noteName, String imagePath, String thumbnailFilePath )  {
		// Returns true only when the PNG was written. The note's folder under the thumbnail root
		// is created first, while the PNG is written to thumbnailFilePath exactly as given.
		boolean isExist = false;
		
		File thumbnailDirectory = new File(NoteUtilities.getThumbnailImageFolderPath(context), noteName );
		if( !thumbnailDirectory.exists() ) {
			// mkdirs also creates the thumbnail root if it is missing.
			boolean isCreated = thumbnailDirectory.mkdirs();
			if( isCreated==false ) {
				return isExist;
			}
		} 
		
		Bitmap bitmap = BitmapFactory.decodeFile( imagePath );
		// extractThumbnail center-crops and scales to exactly the thumbnail width and height.
		Bitmap background = ThumbnailUtils.extractThumbnail(bitmap, NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
		// Both are null when the image is missing or cannot be decoded: no thumbnail then.
		if (background == null) {
			return isExist;
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream( new File(thumbnailFilePath) );
			// PNG is lossless, so the quality value 90 has no effect.
			background.compress(Bitmap.CompressFormat.PNG, 90, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isExist;
		}
		// A failed close is only logged; the method still reports success.
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		isExist = true;
		return isExist;
	}
	


	/*
	 * Move internal directory to external
	 */
	private boolean moveInternalfilesToExternal( Context context,   AbstractNoteManagement abstractNoteManagement,  File newDir ) {

		List<Notes> noteList = abstractNoteManagement.getNoteList();
		
		// This root must exist before createThumbnailImage makes note folders inside it.
		File thumbnailDir = new File(NoteUtilities.getThumbnailImageFolderPath(context));
		if( !thumbnailDir.exists() ) {
			thumbnailDir.mkdir();
		}
		
		if (!newDir.exists()) {
			newDir.mkdir(); // Create root folder where note folders will be kept
		}

		for (Notes note : noteList) {
			
			// Only notes whose path contains the internal files directory are moved, so notes
			// already under newDir are skipped on later runs.
			if( note.getNotePath().contains(context.getFilesDir().getAbsolutePath())) {
				String noteName = note.getNoteName();
				AbstractNoteItemManagement abstractNoteItemManagement = new AbstractNoteItemManagement(context,
						noteName, NoteUtilities.getThumbnailImageFolderPath(context), NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
				// The item list is loaded by note name from the item management layer.
				List<NoteContentsItem> noteContentItems = abstractNoteItemManagement.getNoteContentItemList();
				File fileDir = new File(newDir, noteName );
				// The mkdir result is ignored; an existing folder is reused.
				fileDir.mkdir();         // create the folder of this note
				
					
							// Images are read from filesDir/<item's note name>/<image name>, not
							// from note.getNotePath().
							boolean isMoved = moveContentsToExternal(context,  fileDir, note, noteContentItems );
							//delete empty note after move items to external 
							
							boolean isDeleted = new File(note.getNotePath()).delete();
							
							// File.delete removes a directory only when it is empty, so if any
							// image stayed behind, the old folder remains and only an error is
							// logged.
							if (!isDeleted) {
								Log.e(THIS_FILE, "==> Folder can't be deleted !!! - " + note.getNotePath() );
							}
							// The name stays the same and only the path changes. Item paths are
							// updated only if the note row was updated. A note with an image that
							// failed to copy keeps its old path, and the next start moves it again.
							if (isMoved && abstractNoteManagement.updateNoteName(noteName, noteName, fileDir.getAbsolutePath() )) {
								// Called with the unchanged name and the new absolute folder path.
								abstractNoteItemManagement.updateNoteItemPath(note.getNoteName(), noteName, fileDir.getAbsolutePath());
							} else {
								Log.d(THIS_FILE,"Not ismi DB de guncellenemedi !!!!!!!!!!" );
							}
							
						}
					
				}

			
		
		// Returns true whatever happened; per-note failures are only logged.
		return true;
	}
	
	/*
	 * Move the content images of a note from internal storage to the new directory.
	 * Returns false when an image could not be copied.
	 */
	private boolean  moveContentsToExternal( Context context, File newDirFile, Notes note,   List<NoteContentsItem> noteContentsItem) {
		// Any IOException sets this to false, but the loop still goes on with the remaining
		// images.
		boolean isMoved = true;
		for (int i = 0; i < noteContentsItem.size(); i++) {
			
			
			try {
				File f = new File(context.getFilesDir(), noteContentsItem.get(i).getNoteName());

				File fname = new File(f, noteContentsItem.get(i).getImageName());

				// A missing source image is skipped and does not count as a failure.
				if (fname.exists()) {
					copyFileUsingStream(fname, new File(newDirFile, noteContentsItem.get(i).getImageName()));
					
					
					// The original is deleted only after the copy returned without throwing.
					boolean	  result =fname.delete();
					if (!result) {
						Log.e(THIS_FILE, "========>>>>>> ERROR - NOT DELETE fname=" + fname.getAbsolutePath());
					}
				}

				

			} catch (IOException e) {
				e.printStackTrace();
				isMoved = false;
			}				

		}
		return isMoved;
	}
	
	
	/*
	 * copy source file to destination file
	 */
	static private void copyFileUsingStream(File source, File dest) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			// Copies in 1024-byte chunks; an existing destination file is overwritten.
			byte[] buffer = new byte[1024];
			int length;

			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {

				os.write(buffer, 0, length);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}
	
	/*
	 * Create thumbnail files in async task.
	 * Updates the note grid view when done.
	 */
	private class AsyncTaskThumbnailRunner extends AsyncTask<String, String, String> {
		/**
		 * Keeps the message of the last exception caught in the loop, or null if none occurred.
		 */
		private String resp;
		ProgressDialog progressDialog;
		Context context;
		List<Notes> notesList;
		AbstractNoteItemManagement abstractNoteItemManagement;
		String thumbnailFolderPath;
		Activity activity;
		UpdateGridviewInterface updateInterface;

		public AsyncTaskThumbnailRunner(Activity activity, Context context, List<Notes> notesList, String thumbnailFolderPath ) {
			this.context=context;
			this.activity = activity;
			this.notesList = notesList;
			this.thumbnailFolderPath = thumbnailFolderPath;

		}

		@Override
		protected String doInBackground(String... params) {
			// onProgressUpdate is empty, so this text is never shown.
			publishProgress("Moving Files...");
			
			File thumbnailDir = new File(NoteUtilities.getThumbnailImageFolderPath(context));
			if( !thumbnailDir.exists() ) {
				thumbnailDir.mkdir();
			}
			
			
			
			for (int a = 0; a < notesList.size(); a++) {
				// A note whose thumbnail folder already exists is skipped, so each note's
				// thumbnails are built only once; createThumbnailImage creates the folder.
				File thumbnailDirectory = new File(NoteUtilities.getThumbnailImageFolderPath(context), notesList.get(a).getNoteName() );
				if( !thumbnailDirectory.exists() ) {
					abstractNoteItemManagement = new AbstractNoteItemManagement(context, notesList.get(a).getNoteName(), NoteUtilities.getThumbnailImageFolderPath(context), NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
					// An exception ends this note's items, but the outer loop moves on to the next
					// note.
					try {
						List<NoteContentsItem> contentsItemList = abstractNoteItemManagement.getNoteContentItemList();

						for (int b = 0; b < contentsItemList.size(); b++) {

							// The result is ignored; a failed image just has no thumbnail.
							createThumbnailImage( context, notesList.get(a).getNoteName(), contentsItemList.get(b).getImageAbsolutePath(), contentsItemList.get(b).getThumbnailFilePath(thumbnailFolderPath) );

						}
					} catch (Exception e) {
						e.printStackTrace();
						resp = e.getMessage();
					}
				}
			}

			return resp;
		}

		/**
		 * activity must implement UpdateGridviewInterface, or this cast throws.
		 */
		@Override
		protected void onPostExecute(String result) {
			((UpdateGridviewInterface)activity).updateGridview();
			
			// Dismisses the dialog opened in onPreExecute, after the grid has been refreshed.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			progressDialog = ProgressDialog.show(activity,"Update Database", "Wait for seconds");
		}


		@Override
		protected void onProgressUpdate(String... text) {
		}
	}
	
	
	
	/*
	 * Move internal files to external files in async task,
	 * then create the note thumbnails.
	 */
	private class AsyncTaskMoveRunner extends AsyncTask<String, String, String> {
		private String resp;
		ProgressDialog progressDialog;
		Context context;
		AbstractNoteManagement abstractNoteManagement;
		File newDirectory;
		Activity activity;
		UpdateGridviewInterface updateInterface;

		public AsyncTaskMoveRunner(Activity activity, Context context,   AbstractNoteManagement abstractNoteManagement,  File newDirectory) {
			this.context=context;
			this.abstractNoteManagement = abstractNoteManagement;
			this.newDirectory = newDirectory;
			this.activity = activity;
			this.updateInterface = updateInterface;

		}

		@Override
		protected String doInBackground(String... params) {
			publishProgress("Moving Files...");
			try {
				// Exceptions are caught, so onPostExecute still runs and the thumbnail pass
				// starts.
				moveInternalfilesToExternal(context,  abstractNoteManagement, newDirectory);
			} catch (Exception e) {
				e.printStackTrace();
				resp = e.getMessage();
			}

			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			
			// The note list is fetched again here, after the move, rather than reusing the list
			// read before it.
			asyncTaskThumbnailRunner  = new AsyncTaskThumbnailRunner(activity,context, abstractNoteManagement.getNoteList(), NoteUtilities.getThumbnailImageFolderPath(context) );
			asyncTaskThumbnailRunner.execute( "Create Thumbnail files" );
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread and dismissed in onPostExecute before the thumbnail task
			// opens its own dialog.
			progressDialog = ProgressDialog.show(activity,"Update Database", "Wait for seconds");

		}


		@Override
		protected void onProgressUpdate(String... text) {
		}
	}

}
