/*
 * Defines the SQLite schema shared by the note adapters, and the open/close lifecycle they run
 * queries through. A subclass calls open(), which builds a DatabaseHelper and stores a writable
 * database in db. Its query methods then use db, and close() releases both db and the helper. The
 * nested helper creates both tables the first time the database file is opened. When the stored
 * schema version is lower than DATABASE_VERSION, it drops and recreates both tables.
 */
package com.obbedor.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class AbstractDBAdapter {
	  
	private static final String THIS_FILE = "AbstractDBAdapter";

	/**
     * Key for Notes table
     */
	public static final String NOTES_KEY_ROWID = "_id";
    public static final String NOTES_KEY_DATE = "create_date";
    public static final String NOTES_KEY_THUMBNAIL = "note_thumbnail";
    public static final String NOTES_KEY_NOTENAME = "note_name";
    public static final String NOTES_KEY_PAGENUMBER = "note_numberof_page";
    public static final String NOTES_KEY_NOTEPATH="note_path";

    /**
     * Keys for Note Details Table 
     */
    public static final String NOTEDETAILS_KEY_ROWID = "_id";
    public static final String NOTEDETAILS_KEY_NAME = "image_name";
    public static final String NOTEDETAILS_KEY_NOTENAME = "note_name";
    public static final String NOTEDETAILS_KEY_IMAGEPATH = "image_path";
    public static final String NOTEDETAILS_KEY_ORDERNUMBER ="order_number";
    
    /**
     * Tables Strings
     */
    protected static final String NOTES_DATABASE_TABLE = "notes_table";
	protected static final String NOTEDETAILS_DATABASE_TABLE = "note_details_table";
    
    /**
     * DB-CREATE TABLE STATEMENT
     */
    protected static final String CREATE_TABLE_NOTES =
            	"create table "+ NOTES_DATABASE_TABLE 
            	+ " ("
            	+ NOTES_KEY_ROWID +" integer primary key autoincrement, " // 0
            	+ NOTES_KEY_NOTENAME+ " text not null unique, "             // 1
            	+ NOTES_KEY_DATE + " date not null, " 						// 2
            	+ NOTES_KEY_THUMBNAIL +" blob, "							// 3
            	+ NOTES_KEY_PAGENUMBER +" integer not null, "				// 4
            	+ NOTES_KEY_NOTEPATH +" text not null"						// 5
            	+");";
    
     /**
      * Detail rows point to their note by name, not by row id, so the foreign key targets the
      * unique note_name column of the notes table. NOTES_KEY_NOTENAME and NOTEDETAILS_KEY_NOTENAME
      * are both "note_name", so either constant names this column.
      */
     protected static final String CREATE_TABLE_NOTEDETAILS =
            	"create table "+ NOTEDETAILS_DATABASE_TABLE 
            	+ " ("
            	+ NOTEDETAILS_KEY_ROWID +" integer primary key autoincrement, " 	// 0
            	+ NOTEDETAILS_KEY_NAME+ " text not null, "         					// 1
            	+ NOTEDETAILS_KEY_IMAGEPATH +" text not null, " 					// 2
            	+ NOTES_KEY_NOTENAME+ " text not null, "               				// 3
            	+ NOTEDETAILS_KEY_ORDERNUMBER+ " integer not null, "                // 4
            	+ "FOREIGN KEY(" + NOTES_KEY_NOTENAME + ") REFERENCES "
                + NOTES_DATABASE_TABLE
                + "(" + NOTES_KEY_NOTENAME + ") ON UPDATE CASCADE "
                + "ON DELETE CASCADE "
            	+");";
     
     
     protected static final String DATABASE_NAME = "mynotedb";
     /**
      * Raising this number makes onUpgrade run on existing installs, which drops both tables and
      * every stored note.
      */
     protected static final int DATABASE_VERSION = 1;


	// Global Field parameter
	protected final Context context; 
    protected DatabaseHelper dbHelper;
    protected SQLiteDatabase db;
    
    /**
     * Constructor
     * @param ctx
     */
    public AbstractDBAdapter(Context ctx)
    {
        this.context = ctx;
    }
         
    /**
     * Each call creates a new helper. getWritableDatabase creates the file and runs onCreate on
     * first use, and throws if the database cannot be opened. It returns this so a caller can
     * chain new X(ctx).open() before any query, since every query method reads db.
     */
    public AbstractDBAdapter open() throws SQLException 
    {
        dbHelper = new DatabaseHelper(context);

        if(dbHelper != null)
        	db = dbHelper.getWritableDatabase();
        else
        	Log.w(THIS_FILE, "Veri tabanina erisilemedi !!!!!!!!");
        
        return this;
    }
    
    /**
     * Needs a prior open(), because db and dbHelper are assigned only there.
     */
    public void close() 
    {
        db.close();
        dbHelper.close();
    }
    
    
    protected static class DatabaseHelper extends SQLiteOpenHelper 
    {
    	
    	public DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	Log.i(THIS_FILE, "onCreate Calisti -- TAblolar olusturuluyor");
        	
		    // The notes table is created first because the details table's foreign key references
		    // it.
		    db.execSQL(CREATE_TABLE_NOTES);				// 0
		    db.execSQL(CREATE_TABLE_NOTEDETAILS);   	// 1
		    
		    Log.i(THIS_FILE, "onCreate Calisti -- TAblolar olusturuldu");
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(THIS_FILE, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + NOTES_DATABASE_TABLE);
            // After both drops, onCreate rebuilds the empty tables with the current statements.
            db.execSQL("DROP TABLE IF EXISTS " + NOTEDETAILS_DATABASE_TABLE);
            onCreate(db);
        }
		
    }
	 
 }
