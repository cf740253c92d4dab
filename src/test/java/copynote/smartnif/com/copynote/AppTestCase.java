package copynote.smartnif.com.copynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Drives the app as a user does: screens started as the app starts them, menus and dialogs clicked,
 * the database and files real. The test plays the camera app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void newInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The note list is a process-wide singleton; each test is a new install.
        Field note = AbstractNoteManagement.class.getDeclaredField("thisObject");
        note.setAccessible(true);
        note.set(null, null);
        // FileProvider keeps its roots for the process; each test's install has a new files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Types the name into NewNoteActivity, started with the given intent, and taps save. */
    protected NewNoteActivity saveNoteName(Intent intent, String name) {
        NewNoteActivity screen = Robolectric.buildActivity(NewNoteActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etxtNoteName)).setText(name);
        screen.findViewById(R.id.btnSaveNoteName).performClick();
        idle();
        return screen;
    }

    /** Makes a note through the new-note screen and returns the note it hands to its screen. */
    protected Notes newNote(String name) {
        Intent started = shadowOf(saveNoteName(null, name)).getNextStartedActivity();
        return started.getParcelableExtra(NoteUtilities.BUNDLE_NOTE_OBJECT);
    }

    protected ActivityController<NoteDetailsActivity> openNote(Notes note) {
        Intent intent = new Intent(app, NoteDetailsActivity.class).putExtra(NoteUtilities.BUNDLE_NOTE_OBJECT, note);
        return Robolectric.buildActivity(NoteDetailsActivity.class, intent).setup();
    }

    /** Taps add page and plays the camera: a photo of one colour, then the given result. */
    protected void takePhoto(NoteDetailsActivity screen, int color, int resultCode) throws Exception {
        grant(android.Manifest.permission.CAMERA);
        shadowOf(screen).clickMenuItem(R.id.action_addpage);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(app.getFilesDir(), "tmpimages/tmpimage.jpg");
        assertEquals(FileProvider.getUriForFile(app, NoteUtilities.CAPTURE_IMAGE_FILE_PROVIDER, photo),
                capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, resultCode, null);
        idle();
    }

    protected MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The note's pages as the database holds them, in their order. */
    protected List<NoteContentsItem> pages(String noteName) {
        return new AbstractNoteItemManagement(app, noteName, NoteUtilities.getThumbnailImageFolderPath(app), 200, 240)
                .getNoteContentItemList();
    }

    /** The home grid's cell for the note at the position. */
    protected static View cell(MainActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        return grid.getAdapter().getView(position, null, grid);
    }

    protected static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** The dialog the screen shows under the app's tag, or null. */
    protected static DialogFragment shownDialog(AppCompatActivity screen) {
        idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MY-MENU");
    }

    /** Chooses the item at the given index of the dialog's list. */
    protected static void choose(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, which, which);
        idle();
    }
}
