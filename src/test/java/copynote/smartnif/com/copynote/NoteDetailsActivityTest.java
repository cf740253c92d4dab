/*
 * Tests a note's detail screen under Robolectric. Each test creates a note and opens its screen
 * through the AppTestCase helpers, then adds pages by feeding simulated camera results. It then
 * checks that the grid adapter, the stored page list, the note's image folder, the thumbnail files
 * and the home screen's page count all agree. Moves and deletes are driven by invoking the grid's
 * long-click listener directly and then dispatching a single ACTION_UP over the target cell, so
 * the real drop handling runs.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.MyCustomDialogs;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URI;
import java.util.List;

/** A note's screen: its pages, added from the camera, moved, deleted and viewed. */
public class NoteDetailsActivityTest extends AppTestCase {

    /**
     * Builds a note whose page at position 0 is red and whose page at position 1 is blue; the
     * thumbnail colour checks rely on that order.
     */
    private NoteDetailsActivity noteWithTwoPages(String name) throws Exception {
        NoteDetailsActivity screen = openNote(newNote(name)).get();
        takePhoto(screen, Color.RED, Activity.RESULT_OK);
        // The extra 100 ms beyond one second is a margin so the two photos cannot fall within the
        // same second.
        Thread.sleep(1100); // page files are named by the second
        takePhoto(screen, Color.BLUE, Activity.RESULT_OK);
        return screen;
    }

    private static GridView grid(NoteDetailsActivity screen) {
        return (GridView) screen.findViewById(R.id.dynamic_grid);
    }

    /**
     * Uses a fresh cell built by the adapter with no recycled view, so the label comes from the
     * item at that position and not from any on-screen child.
     */
    private static String label(GridView grid, int position) {
        return text(grid.getAdapter().getView(position, null, grid), R.id.grid_content_item_page_number);
    }

    /** Long-presses the page at from and releases the touch over the page at to. */
    private static void drag(GridView grid, int from, int to) {
        // Child index is used as the adapter position, so every cell must be laid out with the
        // first one at index 0 and no scrolling. The item id passed is just the position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, from);
        View target = grid.getChildAt(to);
        // Aims at the centre of the target cell; for example, left 0 and width 200 give x = 100.
        // No ACTION_DOWN is sent, because the grid in edit mode acts on the release alone.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void pagesShowAsPageNumbersOverThumbnails() throws Exception {
        NoteDetailsActivity screen = noteWithTwoPages("Trip");

        assertEquals("Trip", screen.getSupportActionBar().getTitle());
        // The banner container must hold exactly one child view.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linearlayout_banner)).getChildCount());
        GridView grid = grid(screen);
        assertEquals(2, grid.getCount());
        assertEquals("Page 1", label(grid, 0));
        assertEquals("Page 2", label(grid, 1));
        View cell = grid.getAdapter().getView(1, null, grid);
        // Samples one pixel of the second cell's thumbnail background and compares it against
        // loose thresholds rather than an exact colour. Strong blue with weak red confirms the
        // blue photo taken second sits at position 1.
        int color = ((BitmapDrawable) cell.findViewById(R.id.grid_note_item_linearlayout).getBackground()).getBitmap().getPixel(10, 10);
        assertTrue(Color.blue(color) > 200 && Color.red(color) < 60);
    }

    @Test
    public void cameraPhotoBecomesTheLastPageInFolderDatabaseAndCount() throws Exception {
        NoteDetailsActivity screen = openNote(newNote("Trip")).get();
        takePhoto(screen, Color.RED, Activity.RESULT_OK);

        assertEquals(1, grid(screen).getCount());
        List<NoteContentsItem> pages = pages("Trip");
        assertEquals(1, pages.size());
        // The first page of a note is numbered from 0.
        assertEquals(0, pages.get(0).getSequenceNumber());
        // The note's image folder must hold exactly the one file named in the stored page, with
        // nothing left over.
        assertEquals(List.of(pages.get(0).getImageName()), List.of(new File(NoteUtilities.getFilelocation(app, true), "Trip").list()));
        assertTrue(new File(pages.get(0).getThumbnailFilePath(NoteUtilities.getThumbnailImageFolderPath(app))).isFile());

        // The home screen's first note cell must show the new count and use the red page as its
        // background.
        View cell = cell(startHome(), 0);
        assertEquals("(1 page)", text(cell, R.id.txt_grid_item_number_of_pages));
        int color = ((BitmapDrawable) cell.findViewById(R.id.grid_item_linearlayout).getBackground()).getBitmap().getPixel(10, 10);
        assertTrue(Color.red(color) > 200 && Color.blue(color) < 60);
    }

    @Test
    public void cancelledCameraOrNoCameraPermissionAddsNoPage() throws Exception {
        NoteDetailsActivity screen = openNote(newNote("Trip")).get();

        shadowOf(screen).clickMenuItem(R.id.action_addpage);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The intent returned here is dereferenced, so some activity must have been started, just
        // not the image capture. The next check confirms no further activity followed it.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(screen).getNextStartedActivity().getAction()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A cancelled camera result must leave the grid, the stored pages and the folder all
        // empty.
        takePhoto(screen, Color.RED, Activity.RESULT_CANCELED);
        assertEquals(0, grid(screen).getCount());
        assertEquals(0, pages("Trip").size());
        assertEquals(0, new File(NoteUtilities.getFilelocation(app, true), "Trip").list().length);
    }

    @Test
    public void pageDroppedOnAnotherMovesThereAndTheOrderIsKept() throws Exception {
        NoteDetailsActivity screen = noteWithTwoPages("Trip");
        List<NoteContentsItem> before = pages("Trip");

        drag(grid(screen), 1, 0);

        // Moving a page onto a different cell shows no dialog, unlike dropping it where it
        // started.
        assertNull(shownDialog(screen));
        assertEquals(before.get(1).getImageName(), ((NoteContentsItem) grid(screen).getItemAtPosition(0)).getImageName());
        List<NoteContentsItem> after = pages("Trip");
        assertEquals(before.get(1).getImageName(), after.get(0).getImageName());
        assertEquals(before.get(0).getImageName(), after.get(1).getImageName());
        // Reopening from the same Notes extra proves the new order was stored, not only held in
        // the adapter.
        Notes note = screen.getIntent().getParcelableExtra(NoteUtilities.BUNDLE_NOTE_OBJECT);
        NoteDetailsActivity reopened = openNote(note).get();
        assertEquals(before.get(1).getImageName(), ((NoteContentsItem) grid(reopened).getItemAtPosition(0)).getImageName());
    }

    @Test
    public void pageDroppedInPlaceOffersDeleteWhichRemovesIt() throws Exception {
        NoteDetailsActivity screen = noteWithTwoPages("Trip");
        NoteContentsItem first = pages("Trip").get(0);

        // Dropping a page on its own cell causes no reorder, but the drop listener still runs and
        // the screen shows its menu. Option 0 is the one that deletes the page.
        drag(grid(screen), 0, 0);
        MyCustomDialogs menu = (MyCustomDialogs) shownDialog(screen);
        choose(menu, 0);

        assertEquals(1, grid(screen).getCount());
        List<NoteContentsItem> pages = pages("Trip");
        assertEquals(1, pages.size());
        // The surviving page must be the second one; its image file and thumbnail must be gone and
        // the folder must hold a single file.
        assertFalse(first.getImageName().equals(pages.get(0).getImageName()));
        assertFalse(new File(first.getImageAbsolutePath()).exists());
        assertFalse(new File(first.getThumbnailFilePath(NoteUtilities.getThumbnailImageFolderPath(app))).exists());
        assertEquals(1, new File(NoteUtilities.getFilelocation(app, true), "Trip").list().length);
        View cell = cell(startHome(), 0);
        assertEquals("(1 page)", text(cell, R.id.txt_grid_item_number_of_pages));
    }

    @Test
    public void tappedPageOpensItsOwnImageFile() throws Exception {
        NoteDetailsActivity screen = openNote(newNote("Trip")).get();
        takePhoto(screen, Color.RED, Activity.RESULT_OK);

        grid(screen).performItemClick(grid(screen).getChildAt(0), 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestViewActivity.class.getName(), view.getComponent().getClassName());
        // Starts the viewer with the exact intent the grid click produced, so any extras the click
        // put in it reach the viewer.
        TestViewActivity page = Robolectric.buildActivity(TestViewActivity.class, view).setup().get();

        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        String path = pages("Trip").get(0).getImageAbsolutePath();
        assertTrue(loaded.data, loaded.data.contains("src=\"" + path + "\""));
        // Resolving the page's absolute path against the base URL must yield a file: URI that
        // points at a real file on disk.
        URI image = URI.create(loaded.baseUrl).resolve(path);
        assertEquals("file", image.getScheme());
        assertTrue(new File(image).isFile());
    }

    @Test
    public void pageWhoseImageCannotBeReadIsAddedWithoutThumbnail() {
        Notes note = newNote("Trip");
        String thumbnails = NoteUtilities.getThumbnailImageFolderPath(app);
        // No image file named "lost" exists, yet adding the page still succeeds, and no thumbnail
        // is written for it.
        NoteContentsItem lost = new NoteContentsItem("Trip", "lost", note.getNotePath(), 0);
        assertTrue(new AbstractNoteItemManagement(app, "Trip", thumbnails, 200, 240).addNewNote(lost));
        assertFalse(new File(lost.getThumbnailFilePath(thumbnails)).exists());
    }
}
