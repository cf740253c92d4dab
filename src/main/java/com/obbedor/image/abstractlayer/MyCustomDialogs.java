/*
 * Builds the app's alert dialogs as one DialogFragment, and its DIALOG_TYPE picks the content: a
 * three-item note menu, a one-item delete menu, a PDF result message or a new-note error message.
 * The hosting activity must implement myCustomDialogListener; onAttach casts the activity to it,
 * and menu taps are forwarded to it with the note name. onSaveInstanceState stores the name, type
 * and message, and onCreateDialog reads them back before building. A fragment the system recreates
 * therefore shows the same dialog. Message dialogs only close on OK and report nothing back.
 */
package com.obbedor.image.abstractlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import copynote.smartnif.com.copynote.R;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class MyCustomDialogs extends DialogFragment {
    private static final String THIS_FILE = "MyCustomDialogs";

    // Dialog turu
    public static enum DIALOG_TYPE {
        /**
         * NOTE_MENU and NOTE_ITEM_DELETE_MENU show tappable items; the PDF and new-note values
         * show the message passed to the three-argument constructor.
         */
        NOTE_MENU,
        NOTE_ITEM_DELETE_MENU,
        NOTE_CREATE_PDF_DOC_SUCCESS,
        NOTE_CREATE_PDF_DOC_ERROR,
        NOTE_NEW_NOTE_ERROR
    };

    // Note name
    private static String noteName;

    // Dialog Type
    private DIALOG_TYPE dialog_type;

    // Dialog mesaji
    private String message;

    /**
     * Lint is suppressed because these constructors keep state in fields. A fragment the system
     * recreates goes through the no-argument constructor, and onSaveInstanceState keeps that state
     * for it.
     */
    @SuppressLint("ValidFragment")
    public MyCustomDialogs(String noteName, DIALOG_TYPE dialog_type, String message) {
        // noteName is static, so every instance shares one value, holding whatever the latest
        // constructor call or restore wrote.
        MyCustomDialogs.noteName = noteName;
        this.dialog_type = dialog_type;
        this.message = message;
    }

    @SuppressLint("ValidFragment")
    public MyCustomDialogs(String noteName, DIALOG_TYPE dialog_type) {
        // message stays null in this form, which fits the menu types because they show no message.
        MyCustomDialogs.noteName = noteName;
        this.dialog_type = dialog_type;
    }

    @SuppressLint("ValidFragment")
    public MyCustomDialogs(DIALOG_TYPE dialog_type){
        // Sets only the type; the static noteName keeps its current value and message stays null.
        this.dialog_type = dialog_type;
    }

    /**
     * Leaves every field unset until onCreateDialog reads them from the saved Bundle.
     */
    public MyCustomDialogs(){}

    // Onclick Callback Interface
    public interface myCustomDialogListener {
        /**
         * Each callback gets the dialog itself and the note name the dialog was shown for.
         */
        public void onDialogEditClick(DialogFragment dialog, String noteName);
        public void onDialogSaveClick(DialogFragment dialog, String noteName);
        public void onDialogDeleteClick(DialogFragment dialog, String noteName);
    }

    // Use this instance of the interface to deliver action events
    myCustomDialogListener mListener;

    /**
     * These values equal the item indexes in noteDialog's array: Edit at 0, Save at 1, Delete at
     * 2. Reordering those strings means changing these constants too.
     */
    final private int FUNC_EDIT = 0;
    final private int FUNC_SAVE = 1;
    final private int FUNC_DELETE = 2;

    // Override the Fragment.onAttach() method to instantiate the myCustomDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails here at attach time with a clear
        // message, instead of later on the first tap.
        try {
            // Instantiate the myCustomDialogListener so we can send events to the host
            mListener = (myCustomDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement myCustomDialogListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones read in onCreateDialog; the enum is stored as a
        // Serializable.
        outState.putString("noteName", noteName);
        outState.putSerializable("dialog_type", dialog_type);
        outState.putString("message", message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null Bundle means the fragment is being rebuilt, so the saved values replace
        // whatever the constructor set.
        if (savedInstanceState != null) {
            noteName = savedInstanceState.getString("noteName");
            dialog_type = (DIALOG_TYPE) savedInstanceState.getSerializable("dialog_type");
            message = savedInstanceState.getString("message");
        }
        AlertDialog.Builder builder = null;
        switch (dialog_type) {
            case NOTE_MENU:
                builder = noteDialog();
                break;
            case NOTE_ITEM_DELETE_MENU:
                builder = noteItemDeleteDialog();
                break;
            case NOTE_CREATE_PDF_DOC_SUCCESS:
                builder = noteCreatePDFDialog(message, true);
                break;
            case NOTE_CREATE_PDF_DOC_ERROR:
                builder = noteCreatePDFDialog(message, false);
                break;
            case NOTE_NEW_NOTE_ERROR:
                builder = newNoteErrorDialog(message);
                break;
            default:
                break;
        }
        // builder stays null only when no case matched, and then no dialog is returned.
        return builder==null ? null : builder.create();
    }

    private AlertDialog.Builder noteItemDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The array holds a single item, so which is always 0 and any tap means delete.
        builder.setItems(new String[] {getString(R.string.dialog_note_item_menu_delete)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        mListener.onDialogDeleteClick(MyCustomDialogs.this, noteName);
                    }
                })
                .setIcon(R.drawable.dialog_delete_item_icon)
                .setTitle(R.string.dialog_note_item_menu_delete_title)
                .setNegativeButton(R.string.dialog_note_menu_cancel, new DialogInterface.OnClickListener() {
                    // An empty listener still lets AlertDialog dismiss itself on the button; the
                    // host gets no callback for cancel.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        return builder;
    }

    private AlertDialog.Builder noteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new String[] {getString(R.string.dialog_note_menu_edit_button), getString(R.string.dialog_note_menu_save_button), getString(R.string.dialog_note_menu_delete_button)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        switch (which) {
                            case FUNC_EDIT:
                                mListener.onDialogEditClick(MyCustomDialogs.this, noteName);
                                break;
                            case FUNC_SAVE:
                                mListener.onDialogSaveClick(MyCustomDialogs.this, noteName);
                                break;
                            case FUNC_DELETE:
                                mListener.onDialogDeleteClick(MyCustomDialogs.this, noteName);
                                break;
                        }
                    }
                })
                .setIcon(R.drawable.menu_note_action_dialog)
                .setTitle(R.string.dialog_note_action_title)
                .setNegativeButton(R.string.dialog_note_menu_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        return builder;
    }

    private AlertDialog.Builder noteCreatePDFDialog(String message, boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Success and error share this builder and differ only in the icon: the note-menu icon for
        // success, the delete icon for failure.
        int iconId = status ? R.drawable.menu_note_action_dialog : R.drawable.dialog_delete_item_icon;
        builder.setMessage(message)
                .setNegativeButton(R.string.dialog_note_menu_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancel the dialog
                    }
                })
                .setIcon(iconId)
                .setTitle(R.string.dialog_note_create_pdf_title);
        return builder;
    }

    private AlertDialog.Builder newNoteErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Same shape as the PDF result dialog, with a fixed icon and its own title.
        builder.setMessage(message)
                .setNegativeButton(R.string.dialog_note_menu_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancel the dialog
                    }
                })
                .setIcon(R.drawable.menu_note_action_dialog)
                .setTitle(R.string.dialog_new_note_create_error_title);
        return builder;
    }
}
