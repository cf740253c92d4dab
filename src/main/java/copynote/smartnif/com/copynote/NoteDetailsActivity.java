/*
 * Shows the pages of the note passed in the launching intent as a draggable grid, and keeps the
 * page rows, the note's page count and the grid in step with what the user does. loadNoteItems
 * builds a fresh AbstractNoteItemManagement and a new adapter. It runs at the end of onCreate and
 * after each add or delete, and the other methods read the manager it leaves in the field. A tap
 * opens the page in TestViewActivity; a long press records the page and its position and starts
 * edit mode, and the drop then either opens the delete menu or saves the new order. The add-page
 * item hands the camera a content URI for one fixed temporary file, and onActivityResult copies
 * that file into the note's folder as a new last page.
 */
package copynote.smartnif.com.copynote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.MyCustomDialogs;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import org.askerov.dynamicgrid.DynamicGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A note's screen. It shows the note's pages in a grid, adds a page from a camera photo, opens a
 * page in TestViewActivity, and moves or deletes a page picked up by a long press.
 */
public class NoteDetailsActivity extends AppCompatActivity implements MyCustomDialogs.myCustomDialogListener {

    /**
     * Log tag for the failures this screen reports and then carries on past.
     */
    private static final String THIS_FILE = "NoteDetailsActivity";
    /**
     * Request code that onActivityResult checks, so that only the camera's answer to the add-page
     * action becomes a page.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0x29;
    /**
     * Column count handed to every ContentItemAdapter this screen builds.
     */
    private static final int COLUMN_COUNT = 2;

    /**
     * Application context kept from onCreate, used for resources, the FileProvider URI and both
     * managers.
     */
    private Context context;
    /**
     * The note from the launching intent: its name selects the pages, its path is where new photos
     * go, and its page count is rewritten after each add or delete.
     */
    private Notes note;
    /**
     * Replaced on each loadNoteItems call and null until the first call at the end of onCreate, so
     * the listeners and callbacks that use it must run after onCreate.
     */
    private AbstractNoteItemManagement abstractNoteItemManagement;
    private DynamicGridView gridView;

    // The page picked up by the last long press, and where it was.
    private int pickedPosition;
    private NoteContentsItem pickedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_details);

        context = getApplicationContext();
        // The intent must carry the note under BUNDLE_NOTE_OBJECT, because the title and every
        // later step read it.
        note = getIntent().getParcelableExtra(NoteUtilities.BUNDLE_NOTE_OBJECT);

        // ################# ADVERTISING #######################
        NoteUtilities.adBannerView(context, this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.coloractionbarbackground)));
        getSupportActionBar().setTitle(note.getNoteName());

        gridView = findViewById(R.id.dynamic_grid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getApplicationContext(), TestViewActivity.class);
                // The page object itself goes to the viewer as a parcelable extra, not an index or
                // a name.
                i.putExtra(NoteUtilities.BUNDLE_NOTE_CONTENT_ITEM_OBJECT, (NoteContentsItem) parent.getItemAtPosition(position));
                startActivity(i);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Both values are stored before edit mode starts, so that on drop the listener can
                // compare the page now at this position with the one picked up.
                pickedPosition = position;
                pickedItem = (NoteContentsItem) parent.getItemAtPosition(position);
                gridView.startEditMode(position);
                return true;
            }
        });

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Edit mode is ended first, whichever branch follows.
                gridView.stopEditMode();
                ContentItemAdapter adapter = (ContentItemAdapter) gridView.getAdapter();
                // The items are compared by identity. Take pages A, B and C, with A picked at 0
                // and dropped at 2: the grid holds B, C, A, getItem(0) is B rather than A, and the
                // order branch runs. If A is dropped back at 0, getItem(0) is still A and the menu
                // opens.
                if (adapter.getItem(pickedPosition) == pickedItem) {
                    // Released where it was: the page's menu, as a long press on the home screen.
                    DialogFragment menu = new MyCustomDialogs(pickedItem.getImageName(), MyCustomDialogs.DIALOG_TYPE.NOTE_ITEM_DELETE_MENU);
                    menu.show(getSupportFragmentManager(), "MY-MENU");
                } else {
                    // Each page's sequence number becomes its new position in the grid.
                    List<Object> items = adapter.getItems();
                    ArrayList<NoteContentsItem> orderedList = new ArrayList<>();
                    // With B, C, A as above, B gets 0, C gets 1 and A gets 2. Every page is
                    // renumbered, not only the moved one, and the whole list is saved in one call.
                    for (int i = 0; i < items.size(); i++) {
                        NoteContentsItem page = (NoteContentsItem) items.get(i);
                        page.updateSequenceNumber(i);
                        orderedList.add(page);
                    }
                    // A failed save is only logged, and the grid keeps the dragged order.
                    if (!abstractNoteItemManagement.updateNoteItemOrder(orderedList)) {
                        Log.e(THIS_FILE, "Page order could not be saved");
                    }
                }
            }
        });

        // Runs after all listeners are set, and fills the manager field that they rely on.
        loadNoteItems();
    }

    /**
     * The default back handling is replaced. The home screen is started with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above an existing home screen in the
     * task.
     */
    @Override
    public void onBackPressed() {
        // The home screen is made anew, so that it shows the notes and their pages as they are now.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-page item is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.action_addpage) {
            return super.onOptionsItemSelected(item);
        }
        // When NoteUtilities says permission must be checked and the camera check fails, the tap
        // is consumed without starting the camera, so adding a page takes a later tap.
        if (NoteUtilities.shouldAskPermission()) {
            if (!NoteUtilities.verifyCameraPermissions(context, this)) {
                return true;
            }
        }
        File tmpImageFile = getTempImageFile();
        // The temporary folder may not exist yet, and the camera writes into the file through the
        // URI, so the folder has to be there first.
        tmpImageFile.getParentFile().mkdirs();
        // The camera gets a content URI from the app's FileProvider rather than a file path; the
        // write-permission flag below lets the camera app write to that URI.
        Uri imageUri = FileProvider.getUriForFile(context, NoteUtilities.CAPTURE_IMAGE_FILE_PROVIDER, tmpImageFile);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The photo comes back only through the file; onActivityResult reads it from
        // getTempImageFile, not from the returned intent.
        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request leaves the note unchanged.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        // The photo becomes the note's last page, in the note's folder under a date name.
        String imageName = NoteUtilities.getFormattedDate(new Date(), NoteUtilities.ContentType.NOTE_COPY_ITEM);
        // The temporary file is decoded and recompressed with the app's format and quality rather
        // than copied byte for byte.
        Bitmap photo = BitmapFactory.decodeFile(getTempImageFile().getAbsolutePath());
        try {
            FileOutputStream fos = new FileOutputStream(new File(note.getNotePath(), imageName));
            photo.compress(NoteUtilities.compressFormat, NoteUtilities.IMAGE_COMPRESS_QUALITY, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, no page row is added and the count and grid stay as they were.
            return;
        }
        // The new page's sequence number is the current page count: a note with pages 0 and 1 gets
        // page 2, after the others.
        NoteContentsItem noteContentsItem = new NoteContentsItem(note.getNoteName(), imageName, note.getNotePath(),
                abstractNoteItemManagement.getNoteContentItemList().size());
        if (!abstractNoteItemManagement.addNewNote(noteContentsItem)) {
            Log.e(THIS_FILE, "Page could not be added");
        }
        // The count is saved first because updateNumberOfPages reads the manager in the field, and
        // loadNoteItems then replaces that manager.
        updateNumberOfPages();
        loadNoteItems();
    }

    @Override
    public void onDialogDeleteClick(DialogFragment dialog, String noteItemName) {
        // The menu was built with the page's image name in the drop listener, and that name is
        // what deleteNote removes by.
        if (!abstractNoteItemManagement.deleteNote(noteItemName)) {
            Log.e(THIS_FILE, "Page could not be deleted");
        }
        updateNumberOfPages();
        loadNoteItems();
    }

    /**
     * This screen opens only the page delete menu, so the edit and save callbacks of the shared
     * dialog listener have nothing to act on here.
     */
    @Override
    public void onDialogEditClick(DialogFragment dialog, String noteName) {

    }

    @Override
    public void onDialogSaveClick(DialogFragment dialog, String noteName) {

    }

    /**
     * One fixed file under the app's private files folder, shared by the capture request and its
     * result; each new photo overwrites the last.
     */
    private File getTempImageFile() {
        return new File(new File(getFilesDir(), NoteUtilities.TEMP_IMAGE_FILE_PATH), NoteUtilities.TEMP_IMAGE_FILE_NAME);
    }

    /**
     * Reads the note's pages again and rebuilds the grid with them.
     */
    private void loadNoteItems() {
        // A new manager reads the rows again, so changes made through the old one show up;
        // thumbnails use the app's thumbnail folder and size.
        abstractNoteItemManagement = new AbstractNoteItemManagement(context, note.getNoteName(),
                NoteUtilities.getThumbnailImageFolderPath(context),
                NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
        gridView.setAdapter(new ContentItemAdapter(this, abstractNoteItemManagement.getNoteContentItemList(), COLUMN_COUNT));
    }

    /**
     * Keeps the note's page count in its row, so the home screen shows it.
     */
    private void updateNumberOfPages() {
        // The count is the length of the current manager's page list; the note object held here is
        // changed and then its row is rewritten.
        note.setNumberOfAllPage(abstractNoteItemManagement.getNoteContentItemList().size());
        if (!AbstractNoteManagement.getObject(context).updateNote(note)) {
            Log.e(THIS_FILE, "Page count could not be saved");
        }
    }
}
