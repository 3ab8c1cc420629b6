/*
 * Checks MainActivity's drawer and options menu against a running server. Each item must start the
 * expected intent, the about, rate and web screens must show the right content, and back must
 * close an open drawer. Registration must hand the server the device's token, and an offline start
 * must show a retry view that loads once the network returns.
 */
package magic.movement.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import magic.movement.gcm_notification.RegistrationIntentService;
import magic.movement.util.NetworkUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends MarketTestBase {

    static final String MARKET = "market://details?id=magic.movement.market";
    static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=magic.movement.market";

    /**
     * Fires the drawer item as if it were tapped and returns the intent it started, or null when
     * it started none.
     */
    Intent select(int item) {
        ((NavigationView) activity.findViewById(R.id.naviViewHome)).getMenu().performIdentifierAction(item, 0);
        return nextStartedActivity();
    }

    /** Only a browser is installed: market: links find no activity. */
    static void onlyBrowserInstalled() {
        // With activity checking on, startActivity throws ActivityNotFoundException for intents
        // that nothing resolves. Only the store web page is registered, so market: links fail and
        // the fallback runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
    }

    /**
     * Rate and like-us both try the market: link first; once only a browser exists, both must fall
     * back to the web page.
     */
    @Test
    public void rateAndLikeUsOpenTheMarketOrElseTheStorePage() {
        start();
        assertEquals(MARKET, select(R.id.nav_rate).getDataString());
        assertEquals(MARKET, select(R.id.nav_like_us).getDataString());
        onlyBrowserInstalled();
        assertEquals(STORE_PAGE, select(R.id.nav_rate).getDataString());
        assertEquals(STORE_PAGE, select(R.id.nav_like_us).getDataString());
    }

    /**
     * Invite must wrap a share intent in a chooser, with the store link as the shared text.
     */
    @Test
    public void inviteSharesTheStoreLinkThroughAChooser() {
        start();
        Intent chooser = select(R.id.nav_invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=magic.movement.market", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The started intent is replayed into a real AboutUsActivity so the text it builds can be
     * read.
     */
    @Test
    public void aboutShowsTheAppNameAndVersion() {
        start();
        Intent about = select(R.id.nav_about);
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Market\nVersion 1.0", ((TextView) screen.findViewById(R.id.txtAbout)).getText().toString());
    }

    /**
     * Waits until AppLinkLoader has stored the URL before opening the web screen. Offline, the
     * item must start nothing and show a toast instead.
     */
    @Test
    public void privacyPolicyShowsTheServersUrlOrOfflineAToast() {
        start();
        waitFor(() -> NetworkUtil.privacyPolicyUrl != null);
        Intent web = select(R.id.nav_privacy_policy);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://localhost:8080/privacy_policy.html", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

        setConnected(false);
        assertNull(select(R.id.nav_privacy_policy));
        assertEquals("No internet connnection...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Draws between checks so the drawer's animation advances. Back must close the drawer without
     * finishing the activity.
     */
    @Test
    public void backClosesTheOpenDrawer() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        waitFor(() -> { draw(activity); return drawer.isDrawerOpen(Gravity.START); });
        activity.onBackPressed();
        waitFor(() -> { draw(activity); return !drawer.isDrawerOpen(Gravity.START); });
        assertFalse(activity.isFinishing());
    }

    /**
     * The options menu's rate item must open RateActivity, and that screen's button must start the
     * market: link rather than the fallback.
     */
    @Test
    public void optionsMenuRateOpensRateActivityWhoseButtonOpensTheMarket() {
        start();
        shadowOf(activity).clickMenuItem(R.id.rate);
        RateActivity screen = Robolectric.buildActivity(RateActivity.class, nextStartedActivity()).setup().get();
        screen.findViewById(R.id.btnRate).performClick();
        assertEquals(MARKET, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * MainActivity must start the registration service. Running that service by hand must leave
     * the server with exactly one token, the one later held in NetworkUtil.deviceToken.
     */
    @Test
    public void deviceTokenIsTheTokenTheServerReceived() {
        start();
        Intent registration = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> NetworkUtil.deviceToken != null);
        assertEquals(Collections.singletonList(NetworkUtil.deviceToken), server.tokens);
    }

    /**
     * An offline start shows the retry view, and retry changes nothing while offline. Once online,
     * retry must swap in the home view and load both a hint name and the privacy URL.
     */
    @Test
    public void startedOfflineShowsRetryWhichLoadsOnceOnline() {
        setConnected(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View internet = activity.findViewById(R.id.internetLayout);
        assertEquals(View.VISIBLE, internet.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.homeLayout).getVisibility());
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, internet.getVisibility());

        setConnected(true);
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, internet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeLayout).getVisibility());
        EditText search = activity.findViewById(R.id.etSearch);
        waitFor(() -> ListsTest.APPS.contains(search.getText().toString()) && NetworkUtil.privacyPolicyUrl != null);
    }

    /**
     * A null active network is what NetworkUtil.isConnected reads as offline, while a connected
     * Wi-Fi info counts as online.
     */
    static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
