/*
 * Starts the launcher activity named in the manifest under Robolectric with native graphics. It
 * prints the action-bar title, the empty-notes message when that message is visible, and one line
 * per note with its label and page count. It then draws the window's decor view into a bitmap and
 * saves that bitmap as a PNG. The activity must be fully set up first, because the decor view has
 * no size until layout has run.
 */
package copynote.smartnif.com.copynote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: Robolectric plays the device. It launches the manifest's
 * launcher activity, prints what the home screen shows and writes a PNG of it to target/home.png.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws ClassCastException if the launcher activity is not an AppCompatActivity.
        Class<? extends AppCompatActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        AppCompatActivity home = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("== " + home.getSupportActionBar().getTitle());
        LinearLayout noNote = (LinearLayout) home.findViewById(R.id.nonote);
        if (noNote.getVisibility() == View.VISIBLE) {
            // Assumes the first child of the empty-notes layout is a TextView.
            System.out.println(((TextView) noNote.getChildAt(0)).getText());
        }
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        ListAdapter notes = grid.getAdapter();
        for (int i = 0; i < notes.getCount(); i++) {
            // Each note gets a freshly built cell with no recycled view.
            View cell = notes.getView(i, null, grid);
            System.out.println(((TextView) cell.findViewById(R.id.txt_grid_item_label)).getText() + " "
                    + ((TextView) cell.findViewById(R.id.txt_grid_item_number_of_pages)).getText());
        }

        View screen = home.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException if the decor view has zero width or
        // height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/home.png");
    }
}
