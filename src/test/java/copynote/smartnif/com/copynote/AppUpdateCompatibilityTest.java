/*
 * Builds notes the way an older version stored them, with a page file and database rows but no
 * thumbnails, and checks what the app does with them. writeNote puts the folder, one PNG page and
 * the note and page rows in place. Each test then starts the home screen or calls
 * AppUpdateCompatibility directly, and reads the outcome from the files, the database and the
 * grid. The @Before here runs after the base class's new-install reset and makes async tasks run
 * on the calling thread, so one idle() carries the work and its completion through.
 */
package copynote.smartnif.com.copynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obbedor.db.NoteDetailsDBAdapter;
import com.obbedor.db.NotesDBAdapter;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.compatibility.AppUpdateCompatibility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The move of an older version's notes, the thumbnails of given notes, and a note's name by row id. */
public class AppUpdateCompatibilityTest extends AppTestCase {

    private String thumbnails;

    @Before
    public void tasksRunInTurn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        thumbnails = NoteUtilities.getThumbnailImageFolderPath(app);
    }

    /** Writes a note with one page into the folder and the database, without thumbnails. */
    private void writeNote(File parent, String name) throws Exception {
        File folder = new File(parent, name);
        folder.mkdirs();
        Bitmap page = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "page1"))) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NotesDBAdapter notes = new NotesDBAdapter(app);
        notes.open();
        // The note row gets a fixed date, the page as its picture and a page count of 1. In a
        // fresh database it is row 1, which noteNameIsFoundByRowId relies on.
        notes.insertNewNote(name, "2020.01.02-03:04:05", page, 1, folder.getPath());
        notes.close();
        NoteDetailsDBAdapter pages = new NoteDetailsDBAdapter(app);
        pages.open();
        // The single page row has sequence number 0, so it comes first in pages(name).
        pages.insertNewNoteItem("page1", name, folder.getPath(), 0);
        pages.close();
    }

    private NoteContentsItem firstPage(String name) {
        return pages(name).get(0);
    }

    @Test
    public void startMovesAnOlderVersionsNotesOutOfInternalStorage() throws Exception {
        // Internal storage is the older location; starting the home screen is expected to move the
        // note to the folder that getFilelocation(app, true) gives.
        writeNote(app.getFilesDir(), "Old");

        MainActivity home = startHome();
        // Lets the move, the thumbnail work and the grid reload finish before the checks.
        idle();

        File moved = new File(NoteUtilities.getFilelocation(app, true), "Old");
        assertFalse(new File(app.getFilesDir(), "Old").exists());
        assertTrue(new File(moved, "page1").isFile());
        // The note row and the page row must both point at the new folder, and the page must have
        // a thumbnail.
        assertEquals(moved.getAbsolutePath(), AbstractNoteManagement.getObject(app).getNote("Old").getNotePath());
        assertEquals(new File(moved, "page1").getAbsolutePath(), firstPage("Old").getImageAbsolutePath());
        assertTrue(new File(firstPage("Old").getThumbnailFilePath(thumbnails)).isFile());
        // No dialog is left showing once the work ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((GridView) home.findViewById(R.id.gridView1)).getCount());
    }

    @Test
    public void aPageThatCannotBeCopiedKeepsTheNoteWhereItIsUntilTheNextStart() throws Exception {
        writeNote(app.getFilesDir(), "Old");
        // The destination page path is made a folder beforehand, so copying page1 there fails.
        File moved = new File(NoteUtilities.getFilelocation(app, true), "Old");
        File inTheWay = new File(moved, "page1");
        inTheWay.mkdirs(); // the copy cannot write over a folder

        startHome();
        idle();
        File old = new File(app.getFilesDir(), "Old");
        // After the failed copy, the note row still names the internal folder and its page is
        // still readable there.
        assertEquals(old.getAbsolutePath(), AbstractNoteManagement.getObject(app).getNote("Old").getNotePath());
        assertTrue(new File(firstPage("Old").getImageAbsolutePath()).isFile());

        // With the obstacle gone, the next start retries the move, completes it and deletes the
        // old folder.
        inTheWay.delete();
        startHome();
        idle();
        assertFalse(old.exists());
        assertEquals(moved.getAbsolutePath(), AbstractNoteManagement.getObject(app).getNote("Old").getNotePath());
        assertTrue(new File(firstPage("Old").getImageAbsolutePath()).isFile());
    }

    @Test
    public void thumbnailsAreMadeForTheGivenNotesAndTheGridReloads() throws Exception {
        writeNote(NoteUtilities.getFilelocation(app, true), "Trip");
        MainActivity home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        ListAdapter before = grid.getAdapter();

        // The home screen is passed both as the activity and as the third argument; a changed grid
        // adapter afterwards shows that the completion reloaded the grid.
        AppUpdateCompatibility.getInstance().createNoteThumbnailImagesAsyncTask(home, app, home,
                AbstractNoteManagement.getObject(app).getNoteList(), thumbnails);
        idle();

        assertTrue(new File(firstPage("Trip").getThumbnailFilePath(thumbnails)).isFile());
        // assertNotSame checks that a new adapter was set, not merely that the old one changed.
        assertNotSame(before, grid.getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noteNameIsFoundByRowId() throws Exception {
        writeNote(NoteUtilities.getFilelocation(app, true), "Trip");
        // Row 1 is the only note written; id 2 has no row and gives null.
        assertEquals("Trip", new NotesDBAdapter(app).getNoteName(1L));
        assertNull(new NotesDBAdapter(app).getNoteName(2L));
    }
}
