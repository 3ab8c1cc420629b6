/*
 * Runs one Robolectric test that launches the app through the base class's start, waits until both
 * the privacy-policy URL and the apps list are ready, then dumps the search field text and a PNG
 * capture of the activity.
 */
package magic.movement.market;

import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import magic.movement.util.NetworkUtil;

/**
 * Starts the app: the market server stand-in, then MainActivity under Robolectric. Prints the search hint
 * and writes the screen to target/screenshot.png. Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MarketTestBase {

    @Test
    public void run() throws Exception {
        start();
        // Reading the hint or drawing before both conditions hold could capture the screen before
        // the app has loaded its data.
        waitFor(() -> NetworkUtil.privacyPolicyUrl != null && shown(AppsFragment.class).getListAdapter() != null);
        System.out.println("Search hint: " + ((EditText) activity.findViewById(R.id.etSearch)).getText());
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // The quality argument 100 has no effect for PNG, which is lossless.
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
