package com.obbedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbedor.image.abstractlayer.NoteUtilities;

import java.io.ByteArrayOutputStream;

/**
 * Adapter for note_details_table, where each row is one image of a note, ordered by order_number.
 * Every method except getNoteItemName expects open() to have been called.
 */
public class NoteDetailsDBAdapter extends AbstractDBAdapter {
	  
	private static final String THIS_FILE = "NoteDetailsDBAdapter";

	public NoteDetailsDBAdapter(Context ctx) 
	{
	        super(ctx);
	}
	 
	 /**
     * Insert data into Note Details Table
     * @param noteItemName
     * @param noteName
     * @param noteItemPath
     * @param orderNumber
     * @return rowId or -1 if failed
     */
    public long insertNewNoteItem(String noteItemName, String noteName,  String noteItemPath, int orderNumber) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTEDETAILS_KEY_NAME, noteItemName);
        initialValues.put(NOTES_KEY_NOTENAME, noteName);
        initialValues.put(NOTEDETAILS_KEY_IMAGEPATH, noteItemPath);
        initialValues.put(NOTEDETAILS_KEY_ORDERNUMBER, orderNumber);
        
        // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
        // example when a not-null value is missing.
        return db.insert(NOTEDETAILS_DATABASE_TABLE, null, initialValues);
    }

    
    /**
     * Delete the note item with the given name
     * 
     * @param noteItemName name of note item to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNoteItem(String noteItemName) 
    {
        // Matches by item name alone, so rows with that name are removed from every note, not just
        // one.
        return db.delete(NOTEDETAILS_DATABASE_TABLE, NOTEDETAILS_KEY_NAME + "=?", new String[] {String.valueOf(noteItemName)}) > 0;
    }
    
    /**
     * Delete all note items of the given note
     * @param noteName
     * @return true if deleted, false otherwise
     */
    public boolean deleteAllNoteItems(String noteName) 
    {
        return db.delete(NOTEDETAILS_DATABASE_TABLE, NOTEDETAILS_KEY_NOTENAME + "=?", new String[] {String.valueOf(noteName)}) > 0;
    }

    /**
     * Return a Cursor over the list of all items of the given note
     * 
     * @return Cursor over the note items, ordered by order number
     */
    public Cursor getAllNoteItems(String noteName) 
    {
    	// Ascending order_number is the order in which the item list is loaded and shown.
    	return db.query(NOTEDETAILS_DATABASE_TABLE, new String[] {NOTEDETAILS_KEY_ROWID, NOTEDETAILS_KEY_NAME, NOTEDETAILS_KEY_NOTENAME, NOTEDETAILS_KEY_IMAGEPATH, NOTEDETAILS_KEY_ORDERNUMBER },
    			NOTEDETAILS_KEY_NOTENAME + " = ?", new String[] {String.valueOf(noteName)}, null, null, 
    			NOTEDETAILS_KEY_ORDERNUMBER + " ASC");
    }

    /**
     * Return a Cursor positioned at the note path that matches the given rowId
     *  
     * @param rowId id of note path to retrieve
     * @return Cursor positioned to matching note path, if found
     * @throws SQLException if note path could not be found/retrieved
     */
    public Cursor getNoteItem(long rowId) throws SQLException 
    {
        // rowId is a long concatenated into the clause, so it cannot carry quotes. If there is no
        // match, the cursor is empty, moveToFirst returns false, and reading a column fails.
        Cursor mCursor =
        		db.query(true, NOTEDETAILS_DATABASE_TABLE, new String[] {NOTEDETAILS_KEY_ROWID, NOTEDETAILS_KEY_NAME, NOTEDETAILS_KEY_NOTENAME, NOTEDETAILS_KEY_IMAGEPATH, NOTEDETAILS_KEY_ORDERNUMBER }, 
        				NOTEDETAILS_KEY_ROWID + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) 
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    
    /**
     * Update the order number of the note item with the given name in the given note
     * @param noteItemName
     * @param noteName
     * @param orderNumber
     * @return true if exactly one row was updated
     */
    public boolean updateNoteItem(String noteItemName, String noteName, int orderNumber) 
    {
        ContentValues cv = new ContentValues();
        cv.put(NOTEDETAILS_KEY_ORDERNUMBER , orderNumber);
        cv.put(NOTES_KEY_NOTENAME, noteName);
        // The note name is written back unchanged, so only the order number actually changes. The
        // row is matched by note name and item name together.
        return db.update(NOTEDETAILS_DATABASE_TABLE, cv, NOTES_KEY_NOTENAME + "=?" + " and " + NOTEDETAILS_KEY_NAME + "=?", 
        		new String[] {String.valueOf(noteName), String.valueOf(noteItemName)}) == 1;
    }
  
    /**
     * Update the note name and item path of the items of the given note
     * @param noteName
     * @param editNoteName
     * @param noteItemPath
     * @return true if exactly one row was updated
     */
    public boolean updateNoteItem(String noteName, String editNoteName, String noteItemPath) 
    {
        ContentValues cv = new ContentValues();
        cv.put(NOTES_KEY_NOTENAME, editNoteName);
        cv.put(NOTEDETAILS_KEY_IMAGEPATH , noteItemPath);
        // Every item of the note gets the new note name and the same image path. The result is
        // true only when the note has exactly one item, even though more rows may have changed.
        return db.update(NOTEDETAILS_DATABASE_TABLE, cv, NOTES_KEY_NOTENAME + "=?", new String[] {String.valueOf(noteName)}) == 1;
    }
  
    /**
     * Update the note item with the given name
     * @param noteItemName
     * @param noteName
     * @param noteItemPath
     * @return true if exactly one row was updated
     */
    public boolean updateNote(String noteItemName, String noteName, String noteItemPath) 
    {
        ContentValues cv = new ContentValues();
        cv.put(NOTEDETAILS_KEY_NAME, noteItemName);
        cv.put(NOTES_KEY_NOTENAME, noteName);
        cv.put(NOTEDETAILS_KEY_IMAGEPATH , noteItemPath);
        // The row is keyed by item name only, so the item name itself never changes here.
        return db.update(NOTEDETAILS_DATABASE_TABLE, cv, NOTEDETAILS_KEY_NAME + "=?", new String[] {String.valueOf(noteItemName)}) == 1;
    }
    
    public Cursor getFilteredNoteItems(String filter)
    {
    	return db.query(	NOTEDETAILS_DATABASE_TABLE, 
    								new String[] {	NOTEDETAILS_KEY_ROWID, 
    												NOTEDETAILS_KEY_NAME, 
    												NOTEDETAILS_KEY_NOTENAME, 
    												NOTEDETAILS_KEY_IMAGEPATH }, 
    								NOTEDETAILS_KEY_NAME +" LIKE ?", 
    								new String[] { filter + "%" }, 
    								null, 
    								null, 
    								NOTEDETAILS_KEY_ROWID+" ASC");
    }
    
    
    public String getNoteItemName(Long rowid)
	{
		String noteItemName = null;
		
		// Opens and closes its own connection, so it works without a prior open(). It leaves the
		// adapter closed afterwards.
		open();
		Cursor c =db.query(NOTEDETAILS_DATABASE_TABLE, 
	    				new String[]{NOTEDETAILS_KEY_NAME}, 
	    				NOTEDETAILS_KEY_ROWID+"='"+rowid+"'", 
	    				null, 
	    				null, 
	    				null, 
	    				null);
		
		// Returns null when no row has that id.
		if(c.getCount() != 0)
		{
			c.moveToFirst();
			noteItemName = c.getString(c.getColumnIndex(NOTEDETAILS_KEY_NAME));	
		}
		close();
		c.close();
		
		return noteItemName;
		
	}
	
	//convert from bitmap to byte array
	private static byte[] getBytes(Bitmap bitmap) 
	{
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // Quality 100 is the highest setting; lossless formats ignore it.
	    bitmap.compress(NoteUtilities.BITMAP_COMPRESS_FORMAT, NoteUtilities.IMAGE_COMPRESS_QUALITY, stream);
	    return stream.toByteArray();
	}
	
	//convert from byte array to bitmap
	private static Bitmap getImage(byte[] bytearray) 
	{
	    return BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
	}
	  
	   
 }
