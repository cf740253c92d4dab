/*
 * Shows the help layout under an action bar tinted with the same colour resource the note screen
 * uses, titled with the help string; it reads no extras and keeps no state.
 */
package copynote.smartnif.com.copynote;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Help screen, opened by the home screen's help action.
 */
public class MobScanSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob_scan_settings);

        // getSupportActionBar is used without a null check, so this screen's theme must supply an
        // action bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.coloractionbarbackground)));
        getSupportActionBar().setTitle(R.string.action_help);
    }
}
