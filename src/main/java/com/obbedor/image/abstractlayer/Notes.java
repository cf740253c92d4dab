/*
 * Holds one note's metadata (name, creation date text, page count, folder path, thumbnail bitmap
 * and thumbnail file path) and carries it between Android components as a Parcelable. The context
 * constructor starts an empty note stamped with the current date and a scaled default drawable as
 * thumbnail. The other constructor rebuilds a note from stored values. writeToParcel and the
 * private Parcel constructor must handle fields in the same order.
 */
package com.obbedor.image.abstractlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import copynote.smartnif.com.copynote.R;

import java.util.Date;
import java.util.List;

public class Notes implements Parcelable {
	private static final String THIS_FILE = "Notes";
	/**
	 * No constructor sets noteId, so it stays 0 except when read back from a parcel.
	 */
	private int noteId;
	private String noteName;
	private String noteCreateDate;
	private Bitmap thumbnail;
	private int numberOfAllPage;
	private String notePath;
	private String noteThumbnailPath;
	/**
	 * No code here reads or assigns this list, so it stays null and is not parcelled.
	 */
	private List<NoteContentsItem> noteContentsItemList;

	
	/**
	 * The context is used only to load the default drawable for the thumbnail.
	 */
	public Notes( Context context, String noteName, String notePath  )  {
		this.noteName = noteName;
		noteCreateDate = NoteUtilities.getFormattedDate(new Date(), NoteUtilities.ContentType.NOTE);
		numberOfAllPage = 0;
		this.notePath = notePath;
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.android_logo);
		// The final false turns off filtering, so the logo is scaled without smoothing to the
		// fixed thumbnail size.
		thumbnail = Bitmap.createScaledBitmap(logo, NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT, false);

	}

	/**
	 * construct using existing note data
	 */
	public Notes( String noteName, String date, int numberOfContent, String notePath, Bitmap thumbnail  )  {
		// The given thumbnail is kept as is, not rescaled, and noteThumbnailPath stays null until
		// setNoteThumbnailPath is called.
		this.noteName = noteName;
		this.noteCreateDate = date;
		this.numberOfAllPage = numberOfContent;
		this.notePath = notePath;
		this.thumbnail = thumbnail;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public void setNumberOfAllPage(int numberOfAllPage) {
		this.numberOfAllPage = numberOfAllPage;
	}


	/**
	 * Changes only the folder path; the note name is left as it was.
	 */
	public void updateNotePath( String notePath ) {
		this.notePath=notePath;
	}

	
	public String getNoteName() {
		return noteName;
	}

	public String getNotePath() {
		return notePath;
	}
	public String getNoteCreateDate() {
		return noteCreateDate;
	}


	public Bitmap getThumbnail() {
		return thumbnail;
	}


	public int getNumberOfAllPage() {
		return numberOfAllPage;
	}
	
	public void setNoteThumbnailPath(String noteThumbnailPath) {
		this.noteThumbnailPath = noteThumbnailPath;

	}
	
	public String getNoteThumbnailPath() {
		return noteThumbnailPath;
		
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order is name, page count, date, thumbnail, path, id, thumbnail path; the Parcel
		// constructor reads in this exact order, and any change here must be made there too.
		out.writeString(noteName);
		out.writeInt(numberOfAllPage);
		out.writeString(noteCreateDate);
		out.writeParcelable(thumbnail, 0);
		out.writeString(notePath);
		out.writeInt(noteId);
		out.writeString(noteThumbnailPath);
	}

	private Notes(Parcel in) {
		noteName = in.readString();
		numberOfAllPage = in.readInt();
		noteCreateDate = in.readString();
		// Bitmap's class loader is passed so the nested Parcelable can be unmarshalled.
		thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
		notePath = in.readString();
		noteId = in.readInt();
		noteThumbnailPath = in.readString();
	}
	
	/**
	 * Android looks up this static field by the name CREATOR to rebuild Notes from a parcel.
	 */
	public static final Parcelable.Creator<Notes> CREATOR = new Parcelable.Creator<Notes>() {
		public Notes createFromParcel(Parcel in) {
			return new Notes(in);
		}

		// The returned array holds only nulls; the framework fills it.
		public Notes[] newArray(int size) {
			return new Notes[size];
		}
	};
	
}
