/*
 * Shows the app name and, on the next line, the installed version name in the about screen's text
 * view.
 */
package magic.movement.market;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Starts empty, so a failed lookup still gives the text, with nothing after "Version ".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This package is always installed.
        }
        ((TextView) findViewById(R.id.txtAbout)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
