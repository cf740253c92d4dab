/*
 * Lets the user create a note or rename an existing one, each note being a folder under the
 * location NoteUtilities.getFilelocation returns plus a record kept by AbstractNoteManagement.
 * onCreate reads an optional note name from the launching intent; if one is present the screen
 * switches to edit mode and prefills the text field. The save button's handler then either makes a
 * new folder, stores a Notes record and opens NoteDetailsActivity with it, or renames the folder,
 * then the stored note and its item paths, and closes. Most failures are logged or reported
 * through a MyCustomDialogs error dialog, and the screen stays open.
 */
package copynote.smartnif.com.copynote;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.MyCustomDialogs;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;

import java.io.File;

/**
 * Implements MyCustomDialogs.myCustomDialogListener, whose three callbacks are left empty here.
 */
public class NewNoteActivity extends AppCompatActivity implements MyCustomDialogs.myCustomDialogListener
{
    /**
     * Application context, set first in onCreate and used for resources, file locations and the
     * note managers.
     */
    private Context context;
    private static final String THIS_FILE = "NewNoteActivity";
    private static final String CREATE_NEW_NOTE_ERROR = "";
    /**
     * Chooses the save handler's branch; it is set true only when the intent carries a non-null
     * name, so in edit mode the noteName field is never null.
     */
    private boolean isNoteNameEdit = false;
    /**
     * Name of the note being edited as it was when the screen opened; in edit mode it keys both
     * the old folder and the stored record.
     */
    private String noteName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        context = getApplicationContext();

        NoteUtilities.adBannerView(context, this);
        // Adding action bar colors
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.coloractionbarbackground)));
        getSupportActionBar().setTitle(context.getString(R.string.action_addnote));

        // Declared final so the anonymous click listener can read it.
        final EditText etxtNoteName = findViewById(R.id.etxtNoteName);
        //Get note name in case edit action
        Intent intent = getIntent();
        // No extras means a new note; extras without the edit-name key also keep create mode,
        // because getString then returns null.
        if(intent.getExtras() != null)
        {
            noteName = intent.getExtras().getString(NoteUtilities.BUNDLE_NOTE_EDIT_NAME);
            if(noteName != null)
            {
                etxtNoteName.setText(noteName);
                isNoteNameEdit = true;
            }
        }

        Button btnSave = findViewById(R.id.btnSaveNoteName);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!isNoteNameEdit)
                {

                    // Create new Note name
                    String noteName = etxtNoteName.getText().toString();
                    // This branch's local noteName hides the field; an empty name does nothing at
                    // all, with no folder and no dialog.
                    if(noteName.length() > 0)
                    {
                        // Check if folder is Available
                        File dir = NoteUtilities.getFilelocation(context, NoteUtilities.FILE_LOCATION_IS_EXTERNAL);
                        // mkdir makes only the last level of the path, and its result is ignored
                        // here; if the parent is absent, the later fileDir.mkdir returns false and
                        // the error dialog is shown.
                        if(!dir.exists())
                        {
                            dir.mkdir();
                        }
                        // Create New Note Folder From Note Name
                        File fileDir = new File(dir, noteName);
                        // A folder that already has this name means the note exists, so typing a
                        // name used before gives the error dialog instead of sharing that folder.
                        if(fileDir.exists())
                        {
                            Log.d(THIS_FILE, "Not ismi zaten var !!!!!!!!!!");
                            DialogFragment myCustomDialog = new MyCustomDialogs(noteName, MyCustomDialogs.DIALOG_TYPE.NOTE_NEW_NOTE_ERROR, context.getString(R.string.dialog_new_note_create_error));
                            myCustomDialog.show(getSupportFragmentManager(), "MY-MENU");
                        }
                        else
                        {
                            if(!fileDir.mkdir())
                            {
                                Log.d(THIS_FILE, "Not klasoru olusturulamadi !!!!!!!!!!");
                                DialogFragment myCustomDialog = new MyCustomDialogs(noteName, MyCustomDialogs.DIALOG_TYPE.NOTE_NEW_NOTE_ERROR, context.getString(R.string.dialog_new_note_create_error));
                                myCustomDialog.show(getSupportFragmentManager(), "MY-MENU");
                            }
                            else
                            {
                                String notePath = fileDir.getPath();
                                // The record holds the folder path, which is why the folder is
                                // created before the record is added.
                                Notes note = new Notes(context, noteName, notePath);

                                AbstractNoteManagement abstractNoteManagement = AbstractNoteManagement.getObject(context);
                                // Only after the record is stored is the note passed, as a
                                // Parcelable, to NoteDetailsActivity; this screen is not finished,
                                // so it stays on the back stack.
                                if(!abstractNoteManagement.addNewNote(note))
                                {
                                    Log.d(THIS_FILE, "Not ismi Veri tabanina eklenemedi !!!!!!!!!!");
                                    DialogFragment myCustomDialog = new MyCustomDialogs(noteName, MyCustomDialogs.DIALOG_TYPE.NOTE_NEW_NOTE_ERROR, context.getString(R.string.dialog_new_note_create_error));
                                    myCustomDialog.show(getSupportFragmentManager(), "MY-MENU");
                                }
                                else
                                {
                                    Log.d(THIS_FILE, "Yeni Not ile NoteDetailsActivity baslatildi");
                                    Bundle b = new Bundle();
                                    b.putParcelable(NoteUtilities.BUNDLE_NOTE_OBJECT, note);
                                    Intent i = new Intent(getBaseContext(), NoteDetailsActivity.class);
                                    i.putExtras(b);
                                    startActivity(i);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Edit  Note name

                    String editNoteName = etxtNoteName.getText().toString();

                    // An empty prefilled name skips the rename and only reaches the log below.
                    if(!noteName.isEmpty())
                    {
                        // Check if editNoteName is the same name, show error dialog

                        if(noteName.equals(editNoteName))
                        {
                            // Saving an unchanged name is treated as an error and reuses the
                            // create error dialog.
                            DialogFragment myCustomDialog = new MyCustomDialogs(noteName, MyCustomDialogs.DIALOG_TYPE.NOTE_NEW_NOTE_ERROR, context.getString(R.string.dialog_new_note_create_error));
                            myCustomDialog.show(getSupportFragmentManager(), "MY-MENU");

                        }
                        else
                        {
                            // Rename old name folder
                            File dir = NoteUtilities.getFilelocation(context, NoteUtilities.FILE_LOCATION_IS_EXTERNAL);
                            // Old Note Folder From Note Name
                            File fileDir = new File(dir, noteName);
                            // Renaming needs the old folder; if it is gone, only a log line
                            // results and nothing changes.
                            if(fileDir.exists())
                            {
                                File editFileDir = new File(dir, editNoteName);
                                // A name whose folder exists belongs to another note, as when
                                // creating one.
                                if(editFileDir.exists())
                                {
                                    DialogFragment myCustomDialog = new MyCustomDialogs(noteName, MyCustomDialogs.DIALOG_TYPE.NOTE_NEW_NOTE_ERROR, context.getString(R.string.dialog_new_note_create_error));
                                    myCustomDialog.show(getSupportFragmentManager(), "MY-MENU");
                                    return;
                                }
                                // renameTo reports failure by returning false rather than
                                // throwing, and the handler then stops before touching the stored
                                // note.
                                if(!fileDir.renameTo(editFileDir))
                                {
                                    Log.d(THIS_FILE, "Not klasoru yeniden adlandirilamadi !!!!!!!!!!");
                                    return;
                                }
                                // Rename Note name into DB
                                AbstractNoteManagement abstractNoteManagement = AbstractNoteManagement.getObject(context);
                                // Folder first, then record, so the path stored is the folder that
                                // now exists: renaming A to B moves dir/A to dir/B and passes
                                // dir/B's absolute path.
                                if(abstractNoteManagement.updateNoteName(noteName, editNoteName, editFileDir.getAbsolutePath()))
                                {
                                    // Update the note item paths with the new note name
                                    AbstractNoteItemManagement abstractNoteItemManagement = new AbstractNoteItemManagement(context, noteName, NoteUtilities.getThumbnailImageFolderPath(context), NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
                                    abstractNoteItemManagement.updateNoteItemPath(noteName, editNoteName, editFileDir.getAbsolutePath());
                                    // Edit mode closes this screen on success, unlike create mode,
                                    // which opens the details screen on top.
                                    finish();
                                }
                                else
                                {
                                    Log.d(THIS_FILE, "Not ismi DB de guncellenemedi !!!!!!!!!!");
                                    // The folder takes its old name back, so it stays with the row.
                                    editFileDir.renameTo(fileDir);
                                }
                            }
                            else
                            {
                                Log.d(THIS_FILE, "Not ismi yok !!!!!!!!!!");
                            }
                        }
                    }
                    else
                    {
                        Log.d(THIS_FILE, "Not ismi Bulunamadi !!!!!!!!!!");
                    }


                }
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass and keep no state of their own.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * No dialog callback takes any action, so the click handler never waits on a dialog's result.
     */
    @Override
    public void onDialogSaveClick(DialogFragment dialog, String noteName)
    {

    }

    @Override
    public void onDialogEditClick(DialogFragment dialog, String noteName)
    {

    }

    @Override
    public void onDialogDeleteClick(DialogFragment dialog, String noteName)
    {

    }
}
