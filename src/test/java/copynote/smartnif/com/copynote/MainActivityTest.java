/*
 * Runs the home screen against a real database and real files. Notes are made through the new-note
 * screen, and pages through a simulated camera. The tests check the grid, its search filter, the
 * note menu, and what each menu item does to folders, rows, thumbnails and the Downloads folder.
 * Helpers read cell labels through the grid adapter, open a note's menu by calling the long-press
 * listener directly, and read the message of the shown dialog. Several tests rebuild the screen by
 * recreation or from a parcelled state, to check that the filter, the menu and its dialogs come
 * back and still act on the right note.
 */
package copynote.smartnif.com.copynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.obbedor.db.NoteDetailsDBAdapter;
import com.obbedor.db.NotesDBAdapter;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The home screen lists, finds, makes, renames, saves and deletes notes. */
public class MainActivityTest extends AppTestCase {

    /**
     * Indices into the note menu's list, in the order the menu lists its items.
     */
    private static final int EDIT = 0, SAVE = 1, DELETE = 2;

    private static GridView grid(MainActivity home) {
        return (GridView) home.findViewById(R.id.gridView1);
    }

    /**
     * Labels of every cell the grid shows, in grid order, so that filtered results can be compared
     * as lists.
     */
    private static List<String> names(MainActivity home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(home).getCount(); i++) {
            names.add(text(cell(home, i), R.id.txt_grid_item_label));
        }
        return names;
    }

    private static boolean emptyPanelShown(MainActivity home) {
        return home.findViewById(R.id.nonote).getVisibility() == View.VISIBLE;
    }

    /** Long-presses the note at the position and chooses an item of its menu. */
    private static void noteMenu(MainActivity home, int position, int item) {
        // The position doubles as the item id, and no view is passed.
        grid(home).getOnItemLongClickListener().onItemLongClick(grid(home), null, position, position);
        choose(shownDialog(home), item);
    }

    private static String dialogMessage(AppCompatActivity screen) {
        return ((TextView) shownDialog(screen).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Makes a note and gives it one green page through the note's own screen, so that it has a
     * page row and a page file.
     */
    private Notes noteWithPage(String name) throws Exception {
        Notes note = newNote(name);
        takePhoto(openNote(note).get(), Color.GREEN, Activity.RESULT_OK);
        return note;
    }

    private File noteFolder(String name) {
        return new File(NoteUtilities.getFilelocation(app, true), name);
    }

    @Test
    public void startShowsEachNoteWithDatePagesAndThumbnailOrColour() throws Exception {
        // A fresh install has no notes, so the empty panel shows.
        assertTrue(emptyPanelShown(startHome()));
        noteWithPage("Alpha");
        Notes beta = newNote("Beta");

        MainActivity home = startHome();
        assertFalse(emptyPanelShown(home));
        assertEquals("My Notes", home.getSupportActionBar().getTitle());
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Pixel (2, 2) lies inside the action bar, so it must have the bar colour.
        assertEquals(ContextCompat.getColor(app, R.color.coloractionbarbackground), picture.getPixel(2, 2));
        assertEquals(2, grid(home).getCount());
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.linearlayout_banner)).getChildCount());

        View alpha = cell(home, 0);
        assertEquals("Alpha", text(alpha, R.id.txt_grid_item_label));
        // A note with a page shows the singular count and a bitmap background; an empty note shows
        // "(0 pages)" and the plain note colour.
        assertEquals("(1 page)", text(alpha, R.id.txt_grid_item_number_of_pages));
        assertTrue(alpha.findViewById(R.id.grid_item_linearlayout).getBackground() instanceof BitmapDrawable);

        View betaCell = cell(home, 1);
        assertEquals("Beta", text(betaCell, R.id.txt_grid_item_label));
        // The date label is the first 16 characters of the stored create date.
        assertEquals(beta.getNoteCreateDate().substring(0, 16), text(betaCell, R.id.txt_grid_item_date));
        assertEquals("(0 pages)", text(betaCell, R.id.txt_grid_item_number_of_pages));
        assertEquals(ContextCompat.getColor(app, R.color.colornoteitembackground),
                ((ColorDrawable) betaCell.findViewById(R.id.grid_item_linearlayout).getBackground()).getColor());
    }

    @Test
    public void searchKeepsNotesHoldingEveryWordAndSurvivesRotation() {
        newNote("shopping list");
        newNote("list of books");
        newNote("Shop hours");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        shadowOf(home).clickMenuItem(R.id.action_search);
        EditText query = (EditText) home.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
        // Matching ignores case and needs every word. "shopping list" holds both "list" and
        // "shop"; "list of books" has no "shop", and "Shop hours" has no "list".
        query.setText("LIST shop");
        assertEquals(List.of("shopping list"), names(home));

        // Recreating the screen must restore both the query text and the filtered grid.
        home = controller.recreate().get();
        idle();
        query = (EditText) home.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
        assertEquals("LIST shop", query.getText().toString());
        assertEquals(List.of("shopping list"), names(home));

        // Tapping search again ends the search and shows all three notes.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(3, grid(home).getCount());
    }

    @Test
    public void deleteOrRenameWhileSearchingAfterARestartKeepsTheFilterAndItsClicks() {
        newNote("shopping list");
        newNote("list of books");
        newNote("Shop hours");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_search);
        ((EditText) controller.get().getSupportActionBar().getCustomView().findViewById(R.id.etSearch)).setText("list");
        // Android ends the app's process and brings the screen back from its parcelled state.
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();
        // The state goes through a Parcel and is read back with the app's class loader, so any
        // Notes stored in it must survive parcelling.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class)
                .setup(parcel.readBundle(Notes.class.getClassLoader())).get();
        idle();

        // With the filter "list", position 1 is "list of books"; after the delete the filter still
        // applies and only "shopping list" is left.
        noteMenu(home, 1, DELETE);
        assertEquals(List.of("shopping list"), names(home));
        // Position 0 of the filtered grid must open the note shown there.
        grid(home).performItemClick(null, 0, 0);
        Notes opened = shadowOf(home).getNextStartedActivity().getParcelableExtra(NoteUtilities.BUNDLE_NOTE_OBJECT);
        assertEquals("shopping list", opened.getNoteName());

        noteMenu(home, 0, EDIT);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        // The rename is saved in the edit screen. The home screen gets RESULT_CANCELED back and
        // still shows the new name, which still matches "list".
        saveNoteName(edit, "my list");
        shadowOf(home).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("my list"), names(home));

        shadowOf(home).clickMenuItem(R.id.action_search);
        // Ending the search shows the remaining notes, the renamed one included.
        assertEquals(List.of("my list", "Shop hours"), names(home));
    }

    @Test
    public void noteMenuAndItsDialogsOutliveRotation() {
        newNote("Trip");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        noteMenu(controller.get(), 0, SAVE);
        // The save dialog's message must be the same after the screen is recreated.
        String message = dialogMessage(controller.get());
        MainActivity home = controller.recreate().get();
        assertEquals(message, dialogMessage(home));
        shownDialog(home).dismiss();

        // A menu that is shown but not yet answered must also survive recreation, and must still
        // carry the note's name to the edit screen.
        grid(home).getOnItemLongClickListener().onItemLongClick(grid(home), null, 0, 0);
        home = controller.recreate().get();
        choose(shownDialog(home), EDIT);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("Trip", edit.getStringExtra(NoteUtilities.BUNDLE_NOTE_EDIT_NAME));
    }

    @Test
    public void newNoteMakesFolderAndRowAndOpensIt() throws Exception {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_newnote);
        Intent newNote = shadowOf(home).getNextStartedActivity();
        assertEquals(NewNoteActivity.class.getName(), newNote.getComponent().getClassName());

        // Saving the name makes the folder and opens the note's screen with the new note.
        Intent opened = shadowOf(saveNoteName(newNote, "Trip")).getNextStartedActivity();
        assertEquals(NoteDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trip", opened.<Notes>getParcelableExtra(NoteUtilities.BUNDLE_NOTE_OBJECT).getNoteName());
        assertTrue(noteFolder("Trip").isDirectory());

        NoteDetailsActivity screen = Robolectric.buildActivity(NoteDetailsActivity.class, opened).setup().get();
        takePhoto(screen, Color.GREEN, Activity.RESULT_OK);
        // Back from the note starts the home screen with CLEAR_TOP, and a home screen built from
        // that intent shows the page count and the thumbnail.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(List.of("Trip"), names(home));
        assertEquals("(1 page)", text(cell(home, 0), R.id.txt_grid_item_number_of_pages));
        assertTrue(cell(home, 0).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void emptyOrTakenNameMakesNoNote() {
        // An empty name starts nothing, shows no dialog and makes no note.
        NewNoteActivity screen = saveNoteName(null, "");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(shownDialog(screen));
        assertEquals(0, grid(startHome()).getCount());

        newNote("Trip");
        // A name already taken shows the create error and leaves a single note.
        screen = saveNoteName(null, "Trip");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.dialog_new_note_create_error), dialogMessage(screen));
        assertEquals(1, grid(startHome()).getCount());
    }

    @Test
    public void renameMovesFolderRowsAndThumbnailsAndShowsNewName() throws Exception {
        noteWithPage("Trip");
        MainActivity home = startHome();

        noteMenu(home, 0, EDIT);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class, edit).setup().get();
        // The edit screen opens with the current name filled in.
        assertEquals("Trip", ((EditText) screen.findViewById(R.id.etxtNoteName)).getText().toString());
        ((EditText) screen.findViewById(R.id.etxtNoteName)).setText("Holiday");
        screen.findViewById(R.id.btnSaveNoteName).performClick();
        // A successful rename finishes the edit screen.
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(edit, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("Holiday"), names(home));
        // The note folder and its thumbnail folder move to the new name with their one file each,
        // and row 1 keeps its id but takes the new name.
        assertFalse(noteFolder("Trip").exists());
        assertEquals(1, noteFolder("Holiday").list().length);
        String thumbnails = NoteUtilities.getThumbnailImageFolderPath(app);
        assertFalse(new File(thumbnails, "Trip").exists());
        assertEquals(1, new File(thumbnails, "Holiday").list().length);
        NotesDBAdapter notes = new NotesDBAdapter(app);
        assertEquals("Holiday", notes.getNoteName(1L));
        String page = pages("Holiday").get(0).getImageAbsolutePath();
        // The page row's path follows the folder to its new place.
        assertTrue(new File(page).isFile());
    }

    @Test
    public void renameToTheSameNameShowsTheError() {
        newNote("Trip");
        Intent edit = new Intent().putExtra(NoteUtilities.BUNDLE_NOTE_EDIT_NAME, "Trip");
        NewNoteActivity screen = saveNoteName(edit, "Trip");
        // Renaming to the current name counts as taken: the screen stays open and shows the error.
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.dialog_new_note_create_error), dialogMessage(screen));
    }

    @Test
    public void renameThatCannotBeStoredLeavesTheFoldersAsTheyWere() {
        newNote("Trip");
        newNote("Holiday");
        Intent edit = new Intent().putExtra(NoteUtilities.BUNDLE_NOTE_EDIT_NAME, "Trip");
        NewNoteActivity screen = saveNoteName(edit, "Holiday");
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.dialog_new_note_create_error), dialogMessage(screen));
        // Renaming onto another note's name fails and leaves both folders and both rows as they
        // were.
        assertTrue(noteFolder("Trip").isDirectory() && noteFolder("Holiday").isDirectory());
        assertEquals(List.of("Trip", "Holiday"), names(startHome()));

        noteFolder("Ghost").mkdirs(); // a folder that has no note row
        // A folder that has no note row is not renamed: it stays, and no new folder appears.
        saveNoteName(new Intent().putExtra(NoteUtilities.BUNDLE_NOTE_EDIT_NAME, "Ghost"), "Other");
        assertTrue(noteFolder("Ghost").isDirectory());
        assertFalse(noteFolder("Other").exists());
    }

    @Test
    public void saveMakesAPdfPageForEachPage() throws Exception {
        Notes note = noteWithPage("Trip");
        Thread.sleep(1100); // page files are named by the second
        takePhoto(openNote(note).get(), Color.BLUE, Activity.RESULT_OK);
        // Storage permission is granted before the save, so the PDF is written to Downloads
        // instead of a permission request being made.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        MainActivity home = startHome();

        noteMenu(home, 0, SAVE);

        // There is one PDF page for each note page, and the message ends with the folder the file
        // went to.
        assertEquals(2, new PdfReader(new File(downloads, "Trip.pdf").getPath()).getNumberOfPages());
        assertTrue(dialogMessage(home).endsWith(" " + downloads.getAbsolutePath()));
    }

    @Test
    public void saveOfANoteWithoutPagesShowsTheError() {
        newNote("Trip");
        MainActivity home = startHome();
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Trip.pdf");

        noteMenu(home, 0, SAVE);
        // With no pages, the message is the file name followed by the error text, and no file is
        // made.
        assertEquals("Trip.pdf " + app.getString(R.string.dialog_note_create_pdf_doc_error), dialogMessage(home));
        assertFalse(pdf.exists());
    }

    @Test
    public void saveAsksForStoragePermissionFirst() throws Exception {
        noteWithPage("Trip");
        MainActivity home = startHome();

        noteMenu(home, 0, SAVE);

        // Without storage permission, the save asks for it, read access first, and writes no PDF
        // yet.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(NoteUtilities.getSavedFileFullPath("Trip")).exists());
    }

    @Test
    public void deleteRemovesFilesRowsAndShowsTheEmptyPanel() throws Exception {
        noteWithPage("Trip");
        MainActivity home = startHome();

        noteMenu(home, 0, DELETE);

        // Delete removes the cell, the folder, the thumbnail folder, and the note and page rows
        // with id 1, which leaves the empty panel showing.
        assertEquals(0, grid(home).getCount());
        assertTrue(emptyPanelShown(home));
        assertFalse(noteFolder("Trip").exists());
        assertFalse(new File(NoteUtilities.getThumbnailImageFolderPath(app), "Trip").exists());
        assertNull(new NotesDBAdapter(app).getNoteName(1L));
        assertNull(new NoteDetailsDBAdapter(app).getNoteItemName(1L));
    }

    @Test
    public void helpOpensTheHelpScreen() {
        MainActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(home).getNextStartedActivity();
        // Help starts MobScanSettingsActivity, whose title is the help string.
        assertEquals(MobScanSettingsActivity.class.getName(), help.getComponent().getClassName());
        MobScanSettingsActivity screen = Robolectric.buildActivity(MobScanSettingsActivity.class, help).setup().get();
        assertEquals(app.getString(R.string.action_help), screen.getSupportActionBar().getTitle());
    }
}
