/*
 * Keeps an in-memory list of one note's items (image name, note name, image path, order number)
 * and mirrors each change to image files, thumbnails and rows of the note details table. The
 * constructor fills the list from the table. Each public mutator then changes the list and files
 * first, and calls a private DB helper that opens a fresh NoteDetailsDBAdapter, runs its
 * statement, closes the adapter and reports a boolean. The inner ThumbnailImageManagement reads
 * the outer folder and size fields, so thumbnails live under thumbnailFolderPath/noteName.
 * getNoteContentItemList returns the list object itself, so edits a caller makes to it are what
 * the DB helpers later write.
 */
package com.obbedor.image.abstractlayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.obbedor.db.NoteDetailsDBAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the items (images and their thumbnails) of a note and keeps
 * them in sync with the note details table.
 */
public class AbstractNoteItemManagement 
{

	private static final String THIS_FILE = "AbstractNoteItemMngmnt";
		
	private Context context;
	private List <NoteContentsItem> noteItemList;
	private String thumbnailFolderPath;	
	private Integer thumbnailImageWidth;
	private Integer thumbnailImageHeight;
		
	
	/**
	 * Olusturucu<p>
	 * @param context
	 */
	public AbstractNoteItemManagement(Context context, String noteName, String thumbnailFolderPath, Integer thumbnailImageWidth, Integer thumbnailImageHeight)
	{
		this.context = context;
		this.thumbnailFolderPath = thumbnailFolderPath;
		this.thumbnailImageWidth = thumbnailImageWidth;
		this.thumbnailImageHeight = thumbnailImageHeight;
		
		noteItemList = new ArrayList<NoteContentsItem>();
		// The adapter is opened and closed inside the constructor, so no database handle outlives
		// it.
		NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		noteDetailsDBAdapter.open();
		Cursor cursorNoteItemList = noteDetailsDBAdapter.getAllNoteItems(noteName);
		int count = cursorNoteItemList.getCount();
		
		// getAllNoteItems orders rows by order_number ascending, so list index follows stored
		// order, e.g. order numbers 3,1,2 load as 1,2,3.
		for(int i=0; i< count; i++)
    	{
    		if( cursorNoteItemList.moveToPosition(i) )
    		{
        		noteItemList.add(createNoteContentItemObject(cursorNoteItemList));
    		}
    	}
		cursorNoteItemList.close();
		noteDetailsDBAdapter.close();
		
		if(count == 0)
		{
			noteItemList.clear();
		}
	}
	
	  
	/**
	 *  Adds a new item to the list, creates its thumbnail and stores it in the database.
	 *  @return result of the database insert
	 */
	public boolean addNewNote(NoteContentsItem noteContentItem )
	{
		if(!noteItemList.add(noteContentItem))
			return false;
		
		// Create Thumbnail Image
		ThumbnailImageManagement thumbnailImageManagement = new ThumbnailImageManagement();
		// The thumbnail result is not checked, so the row insert runs even when no thumbnail was
		// written.
		thumbnailImageManagement.createThumbnailImage(noteContentItem.getNoteName(), noteContentItem.getImageAbsolutePath(), noteContentItem.getThumbnailFilePath(thumbnailFolderPath));
		
		//add new note to database
		return DBaddNewNote((noteItemList.size())-1);
	}
	
	 
	/**
	 *  Deletes the item with the given name: its thumbnail, its file in storage,
	 *  its list entry and its database row.
	 *  @return result of the database delete, false if the item or its file could not be removed
	 */
	public boolean deleteNote(String noteItemName)
	{
		NoteContentsItem noteContentsItem = getNoteItemfromList(noteItemName);
		if(noteContentsItem == null)
			return false;
		
		// delete thumbnail image
		ThumbnailImageManagement thumbnailImageManagement = new ThumbnailImageManagement();
		// The thumbnail is removed before the image file. If the file delete then fails, the
		// thumbnail is already gone while the list entry and row remain.
		thumbnailImageManagement.deleteThumbnailImage(noteContentsItem.getThumbnailFilePath(thumbnailFolderPath));
		
		// delete note from storage
		if(!deleteItemFromStorage(noteContentsItem))
			return false; 
		else
			noteItemList.remove(noteContentsItem);
		
		// The list entry is already removed here, whatever the row delete returns.
		return DBdeleteNote(noteContentsItem);
	}
	
	public boolean updateNoteItemOrder(ArrayList<NoteContentsItem> noteContentsItemList)
	{
		// A size mismatch returns false before anything in memory or in the table changes.
		if(noteItemList.size() != noteContentsItemList.size())
		{
			Log.e(THIS_FILE, "Update list and list size can't be different !!!!!!!!!!!");
			return false;
		}
		else
		{
			for(int i=0; i<noteItemList.size(); i++)
			{
				// Removing then inserting at i replaces element i in place. For example, [a,b]
				// with [b,a] becomes [b,a].
				noteItemList.remove(i);
				noteItemList.add(i,noteContentsItemList.get(i));
			}
		}
		 
		// Rows get the sequence numbers stored in the item objects, not their new list indices, so
		// reordering without updating those numbers writes the old order.
		return DBUpdateNoteItemOrder();
	}
	

	public boolean deleteAllNoteItems(String noteName)
	{
		ThumbnailImageManagement thumbnailImageManagement = new ThumbnailImageManagement();
		
		for(int i=0; i<noteItemList.size(); i++)
		{
			// Stops at the first image that cannot be deleted. Files and thumbnails of earlier
			// items are already gone, but the list and rows stay.
			if(!deleteItemFromStorage(noteItemList.get(i)))
			{
				Log.e(THIS_FILE, "=====>>>>>>>>  deleteItemFromStorage BASARISIZ !!!!!!!!!!!");
				return false; 
			}
			else
			{
				thumbnailImageManagement.deleteThumbnailImage(noteItemList.get(i).getThumbnailFilePath(thumbnailFolderPath));
			}
		}
		noteItemList.clear();
		// File.delete removes a directory only when it is empty, so this depends on every
		// thumbnail inside having been deleted.
		thumbnailImageManagement.deleteThumbnailImagefolder(noteName);
		
		return DBdeleteAllNoteItems(noteName);
	}
	
	 
	public boolean updateNote(int position, NoteContentsItem noteContentItem)
	{
			// ArrayList.set throws for a position outside 0..size-1. The row is then matched by
			// the item's image name.
			noteItemList.set(position, noteContentItem);
		
	 		return DBupdateNote(position);
	}

	
	/**
	 * 
	 * @param noteName
	 * @param editNoteName
	 * @param notePath
	 * @return
	 */
	public boolean updateNoteItemPath(String noteName, String editNoteName, String notePath)
	{
		ThumbnailImageManagement thumbnailImageManagement = new ThumbnailImageManagement();
		for(int i=0; i<noteItemList.size(); i++)
		{
			NoteContentsItem noteContentsItem = noteItemList.get(i);
			// Every item must belong to noteName. On the first mismatch it returns false, with
			// earlier items already renamed in memory but not in the table.
			if( noteContentsItem.getNoteName().equals(noteName) )
			{
				noteContentsItem.updateNoteItem(editNoteName, notePath);
			}
			else
			{
				Log.e(THIS_FILE, "HATA: Not ismi farkli olamaz !!!!!!!!!");
				return false;
			}
			
			// Change thumbnail path
			thumbnailImageManagement.changeThumbnailImagePath(thumbnailFolderPath, noteName, editNoteName);
		}
	 
		// The adapter renames the note and sets the path on all rows of noteName. It returns true
		// only when exactly one row changed, so a note with three items gives false even after
		// updating all three.
		return DBupdateNoteItem(noteName, editNoteName, notePath);
	}
	
	
	private boolean deleteItemFromStorage(NoteContentsItem noteContentsItem)
	{
		File filedir = new File(noteContentsItem.getImageAbsolutePath());
		// File.delete returns false when the file is missing, which makes the callers stop.
		return filedir.delete();	
	}
		
	public List<NoteContentsItem> getNoteContentItemList()
	{
		return noteItemList;
	}
	
	private NoteContentsItem getNoteItemfromList(String noteItemName)
	{
		// -1 marks "not found". The loop takes the first item whose image name matches.
		int position = -1; 		// Position Integer
			
		for(int i=0; i< noteItemList.size(); i++)
		{
			if(noteItemName.equals( noteItemList.get(i).getImageName() ))
			{
				position = i;
				break;
			}
			
		}
		
		if(position == -1)
		{
			Log.e(THIS_FILE, "HATA: Position Bulunamadi !!!!!!!!!!!");
			return null;
		}
		else
			return noteItemList.get(position);
		
	}
	/**
	 * Insert the item at the given list position into the Note Details Table
	 * @param position
	 * @return true if inserted
	 */
	private boolean DBaddNewNote(int position) 
	{
		boolean isSuccess=false;
		
		NoteContentsItem newNoteItem = noteItemList.get(position);
	    NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		noteDetailsDBAdapter.open();
    
	    // insert returns the new row id or -1. Autoincrement ids start at 1, so any positive value
	    // means the row was stored.
	    if(noteDetailsDBAdapter.insertNewNoteItem(	newNoteItem.getImageName(), 
	    										newNoteItem.getNoteName(), 
	    										newNoteItem.getImagePath(),
	    										newNoteItem.getSequenceNumber() ) > 0)
	    {
	    	isSuccess = true;
	    }
	    else
	    {
	    	isSuccess = false;
	    }
	    noteDetailsDBAdapter.close();
	    
	    return isSuccess;
	}
	
    private boolean DBdeleteAllNoteItems(String noteName) 
	{    
		 boolean isSuccess=false;
		 NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		 noteDetailsDBAdapter.open();
		
		 if(noteDetailsDBAdapter.deleteAllNoteItems(noteName))
		 {
		    	isSuccess = true;
		 }
		 else
		 {
			 isSuccess = false;
		 }
		 
		 noteDetailsDBAdapter.close();
		 
		 return isSuccess;
	}	
	  
    private boolean DBdeleteNote(NoteContentsItem noteContentsItem) 
	{    
		boolean isSuccess=false;
		NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		noteDetailsDBAdapter.open();
		
		if(noteDetailsDBAdapter.deleteNoteItem(noteContentsItem.getImageName()))
		{
		    isSuccess = true;
		}
		else
		{
			isSuccess = false;
		}
		 
		noteDetailsDBAdapter.close();
		 
	    return isSuccess;
	}
	    
    
    private boolean DBupdateNote(int position) 
	{
		boolean isSuccess = false;
		NoteContentsItem noteContentsItem = noteItemList.get(position);
		NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		 
		noteDetailsDBAdapter.open();
		 
		if(noteDetailsDBAdapter.updateNote(	noteContentsItem.getImageName(),
											noteContentsItem.getNoteName(),
											noteContentsItem.getImagePath()))
		{
			isSuccess = true;
		}
		else
		{
			isSuccess = false;
		}
		noteDetailsDBAdapter.close();
		return isSuccess;
	}
	
	private boolean DBupdateNoteItem(String noteName, String editNoteName, String notePath) 
	{
		boolean isSuccess = false;
		
		NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
		noteDetailsDBAdapter.open();
		
		if( noteDetailsDBAdapter.updateNoteItem(noteName, editNoteName, notePath) )
		{
			isSuccess = true;
		}
		else
		{
			isSuccess = false;
		}
		noteDetailsDBAdapter.close();
		
		return isSuccess;
	}
    
    private boolean DBUpdateNoteItemOrder()
    {
    	boolean isSuccess = false;
    	NoteDetailsDBAdapter noteDetailsDBAdapter = new NoteDetailsDBAdapter(context);
    	noteDetailsDBAdapter.open();
    	for(int i=0; i<noteItemList.size(); i++)
    	{
    		NoteContentsItem noteContentsItem = noteItemList.get(i);
    		{
    			// isSuccess becomes true once any single row update succeeds and is never reset.
    			// It stays false for an empty list or when every update fails.
    			if(noteDetailsDBAdapter.updateNoteItem(	noteContentsItem.getImageName(),
														noteContentsItem.getNoteName(),
														noteContentsItem.getSequenceNumber() ))
			{
					isSuccess = true;
			}
    		}
    	}
    	noteDetailsDBAdapter.close();
    	return isSuccess;
    }

	/**
	 * Columns are looked up by name, so the query's projection order does not matter here.
	 */
	private NoteContentsItem createNoteContentItemObject(Cursor c)
	{
		String itemName = c.getString(c.getColumnIndex(NoteDetailsDBAdapter.NOTEDETAILS_KEY_NAME));
		String noteName = c.getString(c.getColumnIndex(NoteDetailsDBAdapter.NOTEDETAILS_KEY_NOTENAME));
		String itemPath = c.getString(c.getColumnIndex(NoteDetailsDBAdapter.NOTEDETAILS_KEY_IMAGEPATH));
		int orderNumber = c.getInt(c.getColumnIndex(NoteDetailsDBAdapter.NOTEDETAILS_KEY_ORDERNUMBER));
		
		return new NoteContentsItem(noteName, itemName, itemPath, orderNumber);
	}
	
		
		
	/**
	 * A non-static inner class, so its methods read the outer thumbnailFolderPath and thumbnail
	 * size fields.
	 */
	private class ThumbnailImageManagement
	{
		
		
		public ThumbnailImageManagement() 
		{
			
		}
		
		
		/**
		 * Creates the thumbnail of the given image inside the note's thumbnail folder
		 * @param noteName
		 * @param imageFileAbsolutePath
		 * @param thumbnailFileAbsolutePath
		 * @return true if the thumbnail file was written
		 */
		public boolean createThumbnailImage(String noteName, String imageFileAbsolutePath, String thumbnailFileAbsolutePath)
		{
			boolean result = false;
			
			// Each note has its own folder under thumbnailFolderPath. The thumbnail path passed in
			// must point inside it.
			File file = new File(thumbnailFolderPath, noteName);
			
			// The per-note folder is reused if present or created with any missing parents. A
			// false from mkdirs skips the thumbnail entirely.
			if( file.exists() || file.mkdirs() )
			{
				Bitmap imageBitmap = BitmapFactory.decodeFile(imageFileAbsolutePath);  
				// extractThumbnail scales and center-crops the image to exactly thumbnailImageWidth
				// by thumbnailImageHeight.
				Bitmap thumbnail = ThumbnailUtils.extractThumbnail(imageBitmap, thumbnailImageWidth, thumbnailImageHeight);
				// Both are null when the image is missing or cannot be decoded: no thumbnail then.
				if(thumbnail == null)
					return result;
			    
				//complete writing thumbnail file path
				FileOutputStream fos;
				try 
				{
					fos = new FileOutputStream(new File(thumbnailFileAbsolutePath));
					// PNG is lossless, so the quality value 90 is ignored by Bitmap.compress.
					thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
					return result;
				} 
				// A failure to close only prints the trace; result still becomes true because the
				// bitmap was already written.
				try 
				{
					fos.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				result = true;
			}
			return result; 	
		}
		
		public boolean deleteThumbnailImage(String thumbnailFileAbsolutePath)
		{
			File thumbImagefile = new File(thumbnailFileAbsolutePath);
			return thumbImagefile.delete();
		}
		
		// Deletes the thumbnail folder of the given note
		public boolean deleteThumbnailImagefolder(String thumbnailNoteName)
		{
			// Note path
			File fileDir = new File(thumbnailFolderPath, thumbnailNoteName);
			boolean deleted;
			
			if( fileDir.exists() )
				deleted = fileDir.delete();
			else
				deleted = false;
			
			return deleted;
		}
		
		/**
		 * The parameter shadows the outer field. Renaming the whole per-note folder keeps the
		 * thumbnail file names inside it unchanged.
		 */
		public boolean changeThumbnailImagePath(String thumbnailFolderPath, String thumbnailFolderName, String newThumbnailFolderName)
		{
			File dir = new File(thumbnailFolderPath);
			File fileDir = new File(dir, thumbnailFolderName);
			boolean result;
			
			if(fileDir.exists())
			{
				Log.e(THIS_FILE,"===>> Thumbnail Folder Path is changed !!!!!");
				File editFileDir = new File(dir, newThumbnailFolderName);
				result = fileDir.renameTo(editFileDir);
			}
			else
			{
				Log.e(THIS_FILE,"Thumbnail Folder is not here !!!!! - " + fileDir.getAbsolutePath() );
				result = false;
			}
			return result;
		}
	}
	
}
