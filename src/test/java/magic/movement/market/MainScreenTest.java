/*
 * Checks the main screen's pager and ads: five titled pages that the header buttons select, a kind
 * switch that replaces the adapter but keeps the page, and an ad that starts nothing while
 * unloaded.
 */
package magic.movement.market;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class MainScreenTest extends MarketTestBase {

    @Test
    public void startShowsFivePagesThatTheTabStripAndHeaderDrive() {
        start();
        ViewPager pager = activity.findViewById(R.id.vpType);
        String[] titles = {"Apps", "Top", "New", "CategoryApp", "Must Have"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        activity.findViewById(R.id.llTop).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The switch to games must replace the adapter yet leave the pager on page 1, the Top
        // page.
        PagerAdapter appsAdapter = pager.getAdapter();
        activity.findViewById(R.id.llGame).performClick();
        assertFalse(MainActivity.appsSelected);
        assertNotSame(appsAdapter, pager.getAdapter());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void adsAreRequestedAtStartAndShowNothingUnloaded() {
        start();
        assertFalse(MainActivity.fbInterstitial.isAdLoaded());
        // Showing the interstitial before any ad has loaded must start no activity.
        activity.findViewById(R.id.llNewApps).performClick();
        MainActivity.showFbInterstitial();
        assertNull(nextStartedActivity());
    }
}
