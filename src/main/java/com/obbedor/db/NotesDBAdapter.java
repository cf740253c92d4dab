package com.obbedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obbedor.image.abstractlayer.NoteUtilities;

import java.io.ByteArrayOutputStream;

/**
 * Adapter for notes_table, with one row per note. note_name is unique and is the key the item rows
 * reference.
 */
public class NotesDBAdapter extends AbstractDBAdapter {
	    

	private static final String THIS_FILE = "NotesDBAdapter";
	
	/**
     * Constructor - takes the context to allow the database to be opened/created
     * @param ctx the Context within which to work
     */
    public NotesDBAdapter(Context ctx) 
    {
        super(ctx);
    }


	
	/**
     * Insert note to Notes Table
     * @param noteName
     * @param noteCreateDate
     * @param thumbnail
     * @param numberOfPage
     * @param notePath
     * @return rowId or -1 if failed
     */
    public long insertNewNote(String noteName, String noteCreateDate, Bitmap thumbnail, int numberOfPage, String notePath) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTES_KEY_NOTENAME, noteName);
        initialValues.put(NOTES_KEY_DATE, noteCreateDate);
        // The thumbnail is stored as compressed bytes in the blob column. It must be non-null,
        // because getBytes calls compress on it.
        initialValues.put(NOTES_KEY_THUMBNAIL, getBytes(thumbnail));
        initialValues.put(NOTES_KEY_PAGENUMBER, numberOfPage);
        initialValues.put(NOTES_KEY_NOTEPATH, notePath);
        
        // Returns -1 when the row is rejected, for example when a note with the same name already
        // exists.
        return db.insert(NOTES_DATABASE_TABLE, null, initialValues);
    }

    
    /**
     * Delete the note with the given name
     * 
     * @param noteName name of note to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNote(String noteName) 
    {
        // Item rows of this note are declared ON DELETE CASCADE through note_name.
        return db.delete(NOTES_DATABASE_TABLE, NOTES_KEY_NOTENAME + "=?", new String[] {String.valueOf(noteName)}) > 0;
    }

    /**
     * Return a Cursor over the list of all notes in the database
     * 
     * @return Cursor over the notes
     */
    public Cursor getAllNotes() 
    {
    	return db.query(NOTES_DATABASE_TABLE, new String[] {NOTES_KEY_ROWID, NOTES_KEY_DATE, NOTES_KEY_THUMBNAIL, NOTES_KEY_NOTENAME, NOTES_KEY_PAGENUMBER, NOTES_KEY_NOTEPATH },
    			null, null, null, null, 
    			NOTES_KEY_NOTENAME + " ASC");
    }

    /**
     * Return a Cursor positioned at the note that matches the given name
     *  
     * @param noteName name of note to retrieve
     * @return Cursor positioned to matching note, if found
     * @throws SQLException if note could not be found/retrieved
     */
    public Cursor getNote(String noteName) throws SQLException 
    {

        // The cursor is empty when the name is unknown, and then moveToFirst leaves it with no
        // current row.
        Cursor mCursor =
        		db.query(true, NOTES_DATABASE_TABLE, new String[] {NOTES_KEY_ROWID, NOTES_KEY_NOTENAME, NOTES_KEY_DATE, NOTES_KEY_THUMBNAIL, NOTES_KEY_NOTEPATH, NOTES_KEY_PAGENUMBER }, 
        				NOTES_KEY_NOTENAME + "=?", new String[] {String.valueOf(noteName)}, null, null, null, null);
        if (mCursor != null) 
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Update the note with the given old name
     * @param oldNoteName
     * @param noteName
     * @param numberOfPage
     * @param notePath
     * @param thumbnail
     * @return true if exactly one row was updated
     */
    public boolean updateNote(String oldNoteName, String noteName, int numberOfPage, String notePath, Bitmap thumbnail) 
    {
        ContentValues cv = new ContentValues();
        cv.put(NOTES_KEY_NOTENAME, noteName);
        cv.put(NOTES_KEY_PAGENUMBER, numberOfPage);
        cv.put(NOTES_KEY_THUMBNAIL, getBytes(thumbnail));
        cv.put(NOTES_KEY_NOTEPATH, notePath);
        // The new name must not clash with another note because of the unique constraint. The item
        // rows are declared ON UPDATE CASCADE on this name.
        return db.update(NOTES_DATABASE_TABLE, cv, NOTES_KEY_NOTENAME + "=?", new String[] {String.valueOf(oldNoteName)}) == 1;
    }
    

    public Cursor getFilteredNotes(String filter)
    {
    	return db.query(NOTES_DATABASE_TABLE, new String[] {NOTES_KEY_ROWID, NOTES_KEY_NOTENAME, NOTES_KEY_DATE, NOTES_KEY_THUMBNAIL, NOTES_KEY_NOTEPATH, NOTES_KEY_PAGENUMBER }, 
    			NOTES_KEY_NOTENAME +" LIKE ?", new String[] { filter + "%" }, null, null, 
    			NOTES_KEY_NOTENAME+" ASC");
    }
    
    
    public String getNoteName(Long rowid)
	{
		String noteName = null;
		
		// Opens and closes its own connection, leaving the adapter closed afterwards.
		open();
		Cursor c =db.query(NOTES_DATABASE_TABLE, 
	    				new String[]{NOTES_KEY_NOTENAME}, 
	    				NOTES_KEY_ROWID+"='"+rowid+"'", 
	    				null, 
	    				null, 
	    				null, 
	    				null);
		Log.i(THIS_FILE, "     ------------ count = " +c.getCount());
		if(c.getCount() != 0)
		{
			c.moveToFirst();
			noteName = c.getString(c.getColumnIndex(NOTES_KEY_NOTENAME));	
		}
		close();
		c.close();
		
		return noteName;
		
	}

    //convert from bitmap to byte array
	public static byte[] getBytes(Bitmap bitmap) 
	{
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    bitmap.compress(NoteUtilities.BITMAP_COMPRESS_FORMAT, NoteUtilities.IMAGE_COMPRESS_QUALITY, stream);
	    return stream.toByteArray();
	}
	
	//convert from byte array to bitmap
	public static Bitmap getImage(byte[] bytearray) 
	{
	    // decodeByteArray returns null for bytes it cannot decode. A null array throws here.
	    return BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
	}
	    
 }
