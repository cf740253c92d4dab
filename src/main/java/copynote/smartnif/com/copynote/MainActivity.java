/*
 * Main screen that lists saved notes in a grid and routes the actions taken on them. onCreate
 * loads notes from AbstractNoteManagement, gives each note the thumbnail path of its first page,
 * picks a layout and wires the grid clicks. A search bar in the action bar filters the notes
 * through SearchWatcher and performSearch. noteList, noteListFiltered and mSearchOpened are shared
 * by the handlers: the list the grid shows decides which list a click position indexes, so
 * rebuilds of the adapter choose the list by mSearchOpened. Long-press dialogs call back into the
 * delete, PDF export and edit handlers, and onActivityResult refreshes thumbnails when an edit
 * returns.
 */
package copynote.smartnif.com.copynote;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.obbedor.image.abstractlayer.AbstractNoteItemManagement;
import com.obbedor.image.abstractlayer.AbstractNoteManagement;
import com.obbedor.image.abstractlayer.MyCustomDialogs;
import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;
import com.obbedor.image.abstractlayer.Notes;
import com.obbedor.image.compatibility.AppUpdateCompatibility;
import com.obbedor.image.compatibility.UpdateGridviewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the note menu dialogs and as the grid refresh callback handed to the
 * background file move.
 */
public class MainActivity extends AppCompatActivity implements MyCustomDialogs.myCustomDialogListener, UpdateGridviewInterface {

    GridView gridView;
    /**
     * Notes loaded from AbstractNoteManagement. They are reloaded after a delete and by
     * updateGridview.
     */
    private List<Notes> noteList;
    /**
     * List written to saved state under NOTELIST. On restore it is read back and only saved again.
     */
    private List<Notes> tmpNoteList;
    /**
     * Result of the last performSearch. It is the list the grid shows, and that clicks index,
     * while search is open.
     */
    private List<Notes> noteListFiltered;

    private Context context;
    private static final String THIS_FILE = "MainActivity";
    private AbstractNoteManagement abstractNoteManagement;

    /**
     * The grid branch of onCreate overwrites this, from saved state or with false, before the menu
     * is built and reads it.
     */
    private boolean mSearchOpened = true;
    private String mSearchQuery;
    private MenuItem mSearchAction;
    /**
     * Bundle keys for the values saved in onSaveInstanceState and read back in onCreate.
     */
    private String SEARCH_OPENED = "SEARCH_OPENED";
    private String SEARCH_QUERY = "SEARCH_QUERY";
    private String NOTES_FILTERED = "NOTES_FILTERED";
    private String NOTELIST ="SEARCH_NOTES";
    /**
     * Request code for the edit screen. onActivityResult compares against it to know that an edit
     * returned.
     */
    private final int START_NOTE_EDIT_ACTIVITY = 0x28;

    EditText mSearchEt;

    /**
     * Replaces noteList with five sample notes: the index i is appended to both prefixes, giving
     * names note0 to note4 and paths path0 to path4.
     */
    private void addNote(){
        String noteName= "note";
        String path = "path";
        noteList = new ArrayList<>();

        for(int i=0;i<5;i++){
            noteList.add(new Notes(this,noteName + String.valueOf(i), path + String.valueOf(i)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=getApplicationContext();

        // The ad SDK is initialized here, before onOptionsItemSelected asks it for interstitial
        // ads.
        AppLovinSdk.initializeSdk(context);

        abstractNoteManagement = AbstractNoteManagement.getObject(context);
        noteList = abstractNoteManagement.getNoteList();

        if(noteList.size() != 0){
            AppUpdateCompatibility appUpdateCompatibility = AppUpdateCompatibility.getInstance();
            // When files still sit in the internal directory, they are moved to the external file
            // location by a background task. The activity passes itself as the
            // UpdateGridviewInterface, and its updateGridview reloads the grid.
            if( appUpdateCompatibility.isInternalDirectoryAvailable(context)){
                File newDirectory =  NoteUtilities.getFilelocation(context, NoteUtilities.FILE_LOCATION_IS_EXTERNAL);
                appUpdateCompatibility.moveinternalFilesAsyncTask(this, context, abstractNoteManagement,newDirectory  );
            }

            // Points each note at the thumbnail of its first content item. A note with no items
            // keeps whatever thumbnail path it already had.
            for(int i =0; i < noteList.size(); i++) {
                AbstractNoteItemManagement abstractNoteItemManagement =
                        new AbstractNoteItemManagement(context, noteList.get(i).getNoteName(),
                                NoteUtilities.getThumbnailImageFolderPath(context),
                                NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);

                if(abstractNoteItemManagement.getNoteContentItemList().size() != 0) {
                    noteList.get(i).setNoteThumbnailPath(
                            abstractNoteItemManagement.getNoteContentItemList().get(0).getThumbnailFilePath(NoteUtilities.getThumbnailImageFolderPath(context)));
                }
            }
        }

        // Chooses between the no-note layout and the grid layout.
        if(noteList == null){
            setContentView(R.layout.activity_main_nonote);
        }  else {
            setContentView(R.layout.activity_main);
            // The grid layout is still used when there are no notes; only the empty-state panel
            // inside it is made visible.
            if (noteList.size() == 0){
                LinearLayout linearLayout = findViewById(R.id.nonote);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                LinearLayout linearLayout = findViewById(R.id.nonote);
                linearLayout.setVisibility(View.GONE);
            }

            // ################# ADVERTISING #######################
            NoteUtilities.adBannerView(context,this);

            // On a fresh start all three lists are the same object. After recreation, the filtered
            // list comes from the saved state; the search filters the reloaded noteList.
            if (savedInstanceState == null) {
                tmpNoteList = noteList;
                noteListFiltered = noteList;
                mSearchOpened = false;
                mSearchQuery = "";
            } else{
                // Restores the search state saved by onSaveInstanceState under the same keys.
                // noteList itself is not restored here; it is reloaded from storage above.
                tmpNoteList = savedInstanceState.getParcelableArrayList(NOTELIST);
                noteListFiltered = savedInstanceState.getParcelableArrayList(NOTES_FILTERED);
                mSearchOpened = savedInstanceState.getBoolean(SEARCH_OPENED);
                mSearchQuery = savedInstanceState.getString(SEARCH_QUERY);
            }

            if(noteList != null) {

                gridView = findViewById(R.id.gridView1);
                Log.d(THIS_FILE, "gridView.setAdapter noteList.size=" + noteList.size());

                // The grid starts with the full list even if search was open. openSearchBar, run
                // from onCreateOptionsMenu, sets the query text, which filters it again.
                gridView.setAdapter(new ImageAdapter(this, noteList));

                // A tap opens the note in the details screen. The position indexes the list the
                // grid shows, so the filtered list is used while search is open.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Bundle bundle = new Bundle();
                        if (mSearchOpened ==true) {
                            bundle.putParcelable(NoteUtilities.BUNDLE_NOTE_OBJECT, noteListFiltered.get(position));
                        } else {
                            bundle.putParcelable(NoteUtilities.BUNDLE_NOTE_OBJECT, noteList.get(position));
                        }
                        Intent notedetailsIntent = new Intent(getApplicationContext(), NoteDetailsActivity.class);
                        notedetailsIntent.putExtras(bundle);
                        startActivity(notedetailsIntent);
                    }
                });

                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                        // The grid shows the filtered list while searching
                        List<Notes> shownList = mSearchOpened ? noteListFiltered : noteList;
                        DialogFragment menu = new MyCustomDialogs(shownList.get(position).getNoteName(), MyCustomDialogs.DIALOG_TYPE.NOTE_MENU);
                        menu.show(getSupportFragmentManager(), "MY-MENU");
                        return true;
                    }
                });
            }
        }
        // Styles and titles the action bar for either layout.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.coloractionbarbackground)));
        getSupportActionBar().setTitle(R.string.title_main_activity);
    }

    /**
     * The lifecycle overrides below only call the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The item is kept so that openSearchBar and closeSearchBar can swap its icon, which means
        // both need the menu to be inflated first.
        mSearchAction = menu.findItem(R.id.action_search);
        // Reopens the search bar with its saved query after recreation. It sets this item's icon,
        // so it waits for the menu.
        if (mSearchOpened ==true){
            openSearchBar(mSearchQuery);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        boolean action;
        // The search item toggles the search bar and consumes the click. Every other item is also
        // passed to the superclass, whose result is returned.
        if (id == R.id.action_search) {
            if (mSearchOpened ==true) {
                closeSearchBar();
            } else {
                openSearchBar(mSearchQuery);
            }
            action= true;
        } else {
            if (id == R.id.action_newnote) {
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);

                // Once the note count reaches INTERSTITIAL_NEWNOTE_LIMIT, an interstitial ad is
                // shown first, but only if one is ready. The new-note screen opens either way.
                if(noteList.size() >= NoteUtilities.INTERSTITIAL_NEWNOTE_LIMIT) {
                    if (AppLovinInterstitialAd.isAdReadyToDisplay(context)){
                        AppLovinInterstitialAd.create(appLovinSdk, this).show();
                    }
                }

                Intent i = new Intent(this, NewNoteActivity.class);
                startActivity(i);
            } else if (id ==R.id.action_help){
                startActivity(new Intent(this, MobScanSettingsActivity.class));
            }
            action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These casts need both lists to be ArrayList instances at runtime, or a
        // ClassCastException is thrown.
        outState.putParcelableArrayList(NOTELIST, (ArrayList)tmpNoteList);

        outState.putParcelableArrayList(NOTES_FILTERED, (ArrayList)noteListFiltered);
        outState.putBoolean(SEARCH_OPENED,mSearchOpened);
        outState.putString(SEARCH_QUERY,mSearchQuery);
    }

    /**
     * Replaces the action bar title with the search_bar layout and reopens search with queryText.
     * mSearchAction must already be set, so this only works after onCreateOptionsMenu has run.
     */
    private void openSearchBar(String queryText) {
        // Custom Search ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_bar);

        mSearchEt = actionBar.getCustomView().findViewById(R.id.etSearch);
        mSearchEt.addTextChangedListener(new SearchWatcher());
        // The watcher is attached before setText, so setting the text already runs the filter and
        // rebuilds the grid with the matching notes.
        mSearchEt.setText(queryText);
        mSearchEt.requestFocus();
        mSearchAction.setIcon(R.drawable.note_search_bar_close);
        mSearchOpened = true;

        // Open keyboard for search input
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mSearchEt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Reverses openSearchBar. It uses mSearchEt, so it is only reached while mSearchOpened is
     * true, after openSearchBar has run.
     */
    private void closeSearchBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Clearing the text fires the watcher with an empty query. That matches every note, so the
        // grid shows all of noteList again.
        mSearchEt.setText(null);
        mSearchAction.setIcon(R.drawable.search_note_icon);
        mSearchOpened = false;

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        }
    }

   /**
    * Deletes the note chosen in the long-press menu: first its content item files, then the note
    * record. A failure to delete all the files is only logged, and the record is still deleted. On
    * success the list is reloaded and the search is run again, so the grid drops the note.
    */
   @Override
    public void onDialogDeleteClick(DialogFragment dialog, String notename) {
        boolean status = false;

        AbstractNoteItemManagement abstractNoteItemManagement = new AbstractNoteItemManagement(context, notename,
                NoteUtilities.getThumbnailImageFolderPath(context), NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);
        status = abstractNoteItemManagement.deleteAllNoteItems(notename);
        if (!status) Log.e(THIS_FILE, "HATA: Tum dosyalar silinemedi !!!!!!!!!" );

        status = abstractNoteManagement.deleteNote(notename);

        if (status) {
            noteList = abstractNoteManagement.getNoteList();
            // While searching, the grid keeps showing the filtered list that its clicks index.
            noteListFiltered = performSearch(noteList, mSearchQuery);
            gridView.setAdapter(new ImageAdapter(context, mSearchOpened ? noteListFiltered : noteList));
        } else {
           Log.e(THIS_FILE, "NOTE SILINEMEDI !!!!!!!!");
        }
       // The list is reloaded whatever the delete result. The empty-state panel is shown once no
       // notes remain, but it is not hidden here when notes are left.
       noteList = abstractNoteManagement.getNoteList();
       if (noteList.size() == 0) {
           LinearLayout linearLayout = findViewById(R.id.nonote);
           linearLayout.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Exports a note as a PDF and reports the outcome in a dialog. A note with no content items
     * gets the error dialog with no PDF attempt.
     */
    @Override
    public void onDialogSaveClick(DialogFragment dialog, String notename) {
        AbstractNoteItemManagement abstractNoteItemManagement =
                new AbstractNoteItemManagement(context,notename,NoteUtilities.getThumbnailImageFolderPath(context),
                        NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);

        List<NoteContentsItem> noteContentItemList = abstractNoteItemManagement.getNoteContentItemList();
        boolean status;

        DialogFragment menu;

        if(noteContentItemList.size() > 0){
            // If runtime permission is needed and write access is not yet granted, the method
            // returns early and shows no dialog.
            if (NoteUtilities.shouldAskPermission()){
                // Check if we have write permission
                if ( !NoteUtilities.verifyStoragePermissions(context,this)){
                    return;
                }
            }

            status = NoteUtilities.createPDFDocument(notename, noteContentItemList);
            if (status == true) {
                // The success message names the public Downloads directory.
                String tmpMsg = notename +".pdf " + context.getString(R.string.dialog_note_create_pdf_doc_successful) +
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                menu = new MyCustomDialogs(notename, MyCustomDialogs.DIALOG_TYPE.NOTE_CREATE_PDF_DOC_SUCCESS, tmpMsg);
            } else {
                Log.d(THIS_FILE, "DIALOG ERROR !!!!!!!");
                String tmpMsg = notename + ".pdf " + context.getString(R.string.dialog_note_create_pdf_doc_error);
                menu = new MyCustomDialogs(notename, MyCustomDialogs.DIALOG_TYPE.NOTE_CREATE_PDF_DOC_ERROR,tmpMsg);
            }
        } else {
            Log.e(THIS_FILE, "Sayfa Sayisi 0 - PDF olusturulamaz");
            String tmpMsg = notename + ".pdf " + context.getString(R.string.dialog_note_create_pdf_doc_error);
            menu = new MyCustomDialogs(notename, MyCustomDialogs.DIALOG_TYPE.NOTE_CREATE_PDF_DOC_ERROR ,tmpMsg);
        }
        menu.show(getSupportFragmentManager(), "MY-MENU");
    }

    /**
     * Opens the note by name in NewNoteActivity for editing. It uses the request code so that
     * onActivityResult refreshes thumbnails when the edit returns.
     */
    @Override
    public void onDialogEditClick(DialogFragment dialog, String notename) {
        Bundle bundle = new Bundle();
        bundle.putString(NoteUtilities.BUNDLE_NOTE_EDIT_NAME, notename);
        Intent i = new Intent(this, NewNoteActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i,START_NOTE_EDIT_ACTIVITY);
    }

    /**
     * Reloads all notes and shows the full list, without applying any open search.
     */
    @Override
    public void updateGridview() {
        noteList = abstractNoteManagement.getNoteList();
        gridView.setAdapter(new ImageAdapter(context, noteList));
    }

    /**
     * Returns, in list order, the notes whose lowercased name contains every whitespace-separated
     * word of the lowercased query. j counts the words still to check, and a note is added only
     * when the last word also matches. Example: the query "Math Notes" gives ["math", "notes"].
     * The name "notes on math" passes both words and is added, while "math" breaks at "notes". An
     * empty query splits into one empty word, which every name contains, so all notes match.
     */
    private List<Notes> performSearch(List<Notes> notesList, String queryText) {
        // Kullanici tuslarına basarken burası cagrılıyor. Performans önemlidir.
        List<Notes> filteredList = new ArrayList<>();
        int j;

        // A leading space yields an empty first word. Every name contains it, so it does not
        // narrow the result.
        String[] queryByWords = queryText.toLowerCase().split("\\s+");

        // Search in notes
        for (Notes note : notesList) {
            // Note items have all query words
            String contentlowercase = note.getNoteName().toLowerCase();
            j = queryByWords.length;
            for (String word : queryByWords) {
                j--;
                if (!contentlowercase.contains(word)) {
                    break;
                } else if (j == 0) {
                    filteredList.add(note);
                }
            }
        }
        return filteredList;
    }

    /**
     * Only afterTextChanged acts. It runs on every edit, including the setText calls in
     * openSearchBar and closeSearchBar.
     */
    private class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Searches for text in the MainActivity and updates UI
            mSearchQuery = mSearchEt.getText().toString();
            // Filters noteList, the current notes, so added and deleted notes are seen.
            noteListFiltered = performSearch(noteList, mSearchQuery);
            if (noteListFiltered != null) {
                gridView.setAdapter(new ImageAdapter(getApplicationContext(), noteListFiltered));
            }
        }
    }

    /**
     * When the edit screen returns, whatever its result code, each note's thumbnail path is
     * refreshed from its first content item. The grid is then rebuilt with the list it should
     * show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbstractNoteItemManagement abstractNoteItemManagement ;
        if (requestCode == this.START_NOTE_EDIT_ACTIVITY) {
            for(int i =0; i < noteList.size(); i++) {
                abstractNoteItemManagement =
                        new AbstractNoteItemManagement(context, noteList.get(i).getNoteName(),
                                NoteUtilities.getThumbnailImageFolderPath(context),
                                NoteUtilities.THUMBNAIL_WIDTH, NoteUtilities.THUMBNAIL_HEIGHT);

                if(abstractNoteItemManagement.getNoteContentItemList().size() != 0) {
                    noteList.get(i).setNoteThumbnailPath(
                            abstractNoteItemManagement.getNoteContentItemList().get(0).getThumbnailFilePath(NoteUtilities.getThumbnailImageFolderPath(context)));
                }
            }
            noteListFiltered = performSearch(noteList, mSearchQuery);
            gridView.setAdapter(new ImageAdapter(getApplicationContext(), mSearchOpened ? noteListFiltered : noteList));
        }
    }
}
