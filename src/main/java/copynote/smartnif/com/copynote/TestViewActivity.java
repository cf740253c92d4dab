package copynote.smartnif.com.copynote;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import com.obbedor.image.abstractlayer.NoteContentsItem;
import com.obbedor.image.abstractlayer.NoteUtilities;

import java.io.File;

public class TestViewActivity extends AppCompatActivity {



    private NoteContentsItem noteContentsItem;
    private static Context context=null;
    private static String IMAGE_SOURCE;
    private static String URI_IMAGE;
    private static String PACKAGE_NAME;

    private static final String THIS_FILE = "TestViewActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_view_activity);
        this.context = getApplicationContext();

        // The launching intent must carry a NoteContentsItem under this key; if it is absent, the
        // next line throws a NullPointerException.
        noteContentsItem = getIntent().getParcelableExtra(NoteUtilities.BUNDLE_NOTE_CONTENT_ITEM_OBJECT);
        URI_IMAGE = noteContentsItem.getImageAbsolutePath();
        IMAGE_SOURCE = noteContentsItem.getImagePath();
        Log.d(THIS_FILE, "====>>>> URI_IMAGE="+URI_IMAGE + "     IMAGE_SOURCE="+ IMAGE_SOURCE);


        WebView web = findViewById(R.id.webView);

        initWebkit(web);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reads the static fields that onCreate assigns, so it must only run after them.
     */
    private static void initWebkit(WebView web){
        File editDir = context.getFilesDir();

        String textResult = new String();
        textResult += "<html><body>";
        textResult += "<header><h1>Title</h1></header>";
        textResult += "<section>";
        // The image is the page's own file, at its absolute path.
        textResult += "<img src=\""+URI_IMAGE+ "\" align=left>";
        textResult += "<p>Content</p>";
        textResult += "</section>";

        textResult += "</body></html>";

        // A relative image source resolves against the app files directory given as the base URL.
        // The image is a file, so the base URL is a file URL and the web view may read files.
        web.getSettings().setAllowFileAccess(true);
        web.loadDataWithBaseURL("file://" + editDir.getAbsolutePath() + "/", textResult, "text/html", "utf-8", "");
    }

}
