/*
 * Keeps an in-memory list of Notes that mirrors the notes table, and shares one instance of it.
 * The first getObject call builds the instance and loads every row through NotesDBAdapter; later
 * calls return that same instance and ignore their context. Each change is made to the list and
 * then written to the database, with a fresh adapter opened and closed for each operation. Notes
 * are matched by name and the first match wins. getNoteList hands out the list object itself, so
 * callers see every later change.
 */
package com.obbedor.image.abstractlayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.obbedor.db.NotesDBAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbstractNoteManagement {
    private static final String THIS_FILE = "AbstractNoteManagement";

    private static AbstractNoteManagement thisObject = null;

    /**
     * Context from the first getObject call; every database adapter this class opens is built from
     * it.
     */
    private Context context;

    // Note List
    private List<Notes> noteList;

    // Singleton class
    public static AbstractNoteManagement getObject(Context context) {
        // Only the first call constructs the instance, so a context passed in a later call is not
        // used.
        if (thisObject == null) {
            thisObject = new AbstractNoteManagement(context);
        }

        return thisObject;
    }

    private AbstractNoteManagement(Context context) {
        this.context = context;

        // Note Array List
        noteList = new ArrayList<Notes>();

        // get NoteList from DB and add to list
        NotesDBAdapter notesDB = new NotesDBAdapter(context);
        notesDB.open();
        Cursor cr = notesDB.getAllNotes();
        int count = cr.getCount();
        // Walks the cursor by index; a row whose move fails is skipped and does not end the loop.
        for (int i = 0; i < count; i++) {
            if (cr.moveToPosition(i)) {
                noteList.add(createNoteObject(cr));
            }
        }
        cr.close();
        notesDB.close();

        if (count == 0) {
            noteList.clear();
        }
    }

    /**
     * Appends the note, then inserts the element now at index size-1, which is this same object,
     * and returns the database result.
     */
    public boolean addNewNote(Notes note) {
        // Ziyaretcinin ekledigi yeni bir not ise burada liste yapisina ekliyoruz.
        if (noteList.add(note) == false) {
            return false;
        }

        return DBaddNewNote(noteList.size()-1);
    }

    /**
     * Reads straight from the database, not from the in-memory list, so the result is a new Notes
     * object built from the matching row.
     */
    public Notes getNote(String noteName) {
        return DBgetNote(noteName);
    }

    public boolean deleteNote(String noteName) {
        boolean cevap = false;

        Notes note = getNotefromList(noteName);
        if (note != null) {
            // The file or folder at the note path is deleted first, and only if that succeeds are
            // the list entry and the database row removed. File.delete removes only a file or an
            // empty directory, so a folder that still holds files gives false and leaves the note
            // in place.
            if (!deleteFromStorage(note)) {
                // Eger platformdan silme islemi basarisiz olduysa bunu bir sekilde bir listede biriktirmek gerekebilir.
                Log.e(THIS_FILE, "deleteFromStorage -- BASARISIZ !!!!!!!!!!!!!!!");
            } else {
                // Notu listeden cikart
                noteList.remove(note);

                cevap = DBdeleteNote(note);
            }
        }

        // note yazim hatali cevap false olur. Basarili olursa true olur.
        return cevap;
    }

    public boolean updateNote(int position, Notes note) {
        // position must be a valid list index or set throws; the database row is found by the
        // note's current name, so this overload cannot rename a note.
        noteList.set(position, note);

        return DBupdateNote(note.getNoteName(), note);
    }

    public boolean updateNoteName(String previousNoteName, String editNoteName, String notePath) {
        boolean cevap = false;
        Notes note = getNotefromList(previousNoteName);
        if (note == null) {
            return cevap;
        }

        // Changes the Notes object held in the list, so the list is updated without a set call.
        note.setNoteName(editNoteName);
        note.updateNotePath(notePath);

        // The row is looked up by previousNoteName because the database still holds the old name.
        cevap = DBupdateNote(previousNoteName, note);
        return cevap;
    }

    public boolean updateNote(Notes note) {
        // The position is found by name, so a note renamed since it was listed is not found and
        // false comes back.
        int position = getNotePosition(note);
        if (position == -1) {
            Log.e(THIS_FILE, "HATA: Position Bulunamadi !!!!!!!!!!!");
            return false;
        }

        noteList.set(position, note);

        return DBupdateNote(note.getNoteName(), note);
    }

    /**
     * Linear scan by name that returns the first match, or null after logging when no name
     * matches.
     */
    private Notes getNotefromList(String noteName) {
        // Notu listeden donder. Yoksa null doner.
        int position = -1;

        for (int i = 0; i < noteList.size(); i++) {
            if (noteName.equals(noteList.get(i).getNoteName())) {
                position = i;
                break;
            }
        }
        Notes note = null;
        if (position == -1) {
            Log.e(THIS_FILE, "HATA: Position Bulunamadi !!!!!!!!!!!");
        } else {
            note = noteList.get(position);
        }

        return note;
    }

    /**
     * Same scan as getNotefromList but returns the index, or -1 when no name matches.
     */
    private int getNotePosition(Notes note) {
        int position = -1;

        for (int i = 0; i < noteList.size(); i++) {
            if (note.getNoteName().equals(noteList.get(i).getNoteName())) {
                position = i;
                break;
            }
        }

        return position;
    }

    // *********************************************************************************************
    // database islemleri
    private boolean DBaddNewNote(int position) {
        boolean cevap = false;

        Notes mNote = noteList.get(position);

        // DB ekle
        NotesDBAdapter notesDB = new NotesDBAdapter(context);
        notesDB.open();
        long rowId = notesDB.insertNewNote(mNote.getNoteName(), mNote.getNoteCreateDate(), mNote.getThumbnail(), mNote.getNumberOfAllPage(), mNote.getNotePath());
        // Any positive row id counts as success.
        if (rowId > 0)
            cevap = true;
        notesDB.close();

        return cevap;
    }

    private Notes DBgetNote(String noteName) {
        NotesDBAdapter notesDB = new NotesDBAdapter(context);
        notesDB.open();
        Cursor cursor = notesDB.getNote(noteName);
        Notes note = createNoteObject(cursor);
        cursor.close();
        notesDB.close();

        return note;
    }

    private boolean DBdeleteNote(Notes note) {
        boolean cevap = false;

        NotesDBAdapter notesDB = new NotesDBAdapter(context);
        notesDB.open();
        if (notesDB.deleteNote(note.getNoteName())) {
            cevap = true;
        }
        notesDB.close();

        return cevap;
    }

    private boolean DBupdateNote(String previousNoteName, Notes note) {
        boolean cevap = false;

        NotesDBAdapter notesDB = new NotesDBAdapter(context);
        notesDB.open();
        if (notesDB.updateNote(previousNoteName, note.getNoteName(), note.getNumberOfAllPage(), note.getNotePath(), note.getThumbnail())) {
            cevap = true;
        }
        notesDB.close();

        return cevap;
    }
    // *********************************************************************************************

    private Notes createNoteObject(Cursor cursor) {
        // Reads values from whatever row the cursor is on. The thumbnail blob is turned into a
        // Bitmap by NotesDBAdapter.getImage before the Notes object is built.
        String name = cursor.getString(cursor.getColumnIndex(NotesDBAdapter.NOTES_KEY_NOTENAME));
        int pageNumber = cursor.getInt(cursor.getColumnIndex(NotesDBAdapter.NOTES_KEY_PAGENUMBER));
        String createDate = cursor.getString(cursor.getColumnIndex(NotesDBAdapter.NOTES_KEY_DATE));
        byte[] tmpThumbnailBlobImage = cursor.getBlob(cursor.getColumnIndex(NotesDBAdapter.NOTES_KEY_THUMBNAIL));
        Bitmap tempThumbnailImage = NotesDBAdapter.getImage(tmpThumbnailBlobImage);
        String notePath = cursor.getString(cursor.getColumnIndex(NotesDBAdapter.NOTES_KEY_NOTEPATH));

        return new Notes(name, createDate, pageNumber, notePath, tempThumbnailImage);
    }

    private boolean deleteFromStorage(Notes note) {
        File filedir = new File(note.getNotePath());
        return filedir.delete();

    }

    /**
     * Returns the list object itself, not a copy.
     */
    public List<Notes> getNoteList() {
        return noteList;
    }
}
