/*
 * Gives each test a new server and fresh app state. The server runs on a free port with
 * NetworkUtil pointed at it, and the statics that MainActivity and NetworkUtil share are reset.
 * Helpers drive the main looper, find shown list fragments and read adapters.
 */
package magic.movement.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import magic.movement.util.NetworkUtil;
import marketserver.MarketServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the market server stand-in on a free port, points the app at it and starts MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {
    MarketServer server;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = new MarketServer(0);
        NetworkUtil.baseUrl = "http://localhost:" + server.getPort();
        // These statics outlive an activity, so a value left by an earlier test would satisfy the
        // waits on them at once.
        NetworkUtil.privacyPolicyUrl = null;
        NetworkUtil.deviceToken = null;
        MainActivity.appsSelected = true;
        // The Facebook ad SDK binds the advertising-id service, which Robolectric answers with a null binder.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Each test has a new application; the broadcast manager would keep the one of an earlier test.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and waits until both name lists have loaded. */
    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests tap and compare names, so both lists must be filled before any test goes on.
        waitFor(() -> !MainActivity.appList.isEmpty() && !MainActivity.gameList.isEmpty());
        return activity;
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 500 passes with a 10 ms sleep each allow roughly five seconds before the test fails. The
        // looper is idled before each check, so posted work runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background request threads time to finish and post their
                // answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Draws the screen, which also runs the drawer's animation. */
    static Bitmap draw(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    ListFragment shown(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The class must match exactly, so a subclass such as TopFragment is never found under
            // AppsFragment, and a fragment that is not added is skipped.
            if (fragment.getClass() == type && fragment.isAdded()) {
                return (ListFragment) fragment;
            }
        }
        return null;
    }

    static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        // A null adapter yields an empty list, so a comparison simply fails until the adapter is
        // set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
