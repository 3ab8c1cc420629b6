/*
 * Drives MainActivity's list screens against the running server: the search hint, search results
 * and their reuse of one fragment, the name and category lists and what a tap opens, and the top
 * page for each kind. It also checks FragmentActivity's lists and a failed load that must keep the
 * loaded names. APPS and GAMES are the names the tests expect for each kind.
 */
package magic.movement.market;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import magic.movement.model.AppItem;
import magic.movement.network.AppListLoader;
import magic.movement.util.NetworkUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ListsTest extends MarketTestBase {

    static final List<String> APPS = Arrays.asList("Photo Editor Pro", "Photo Collage Maker", "Music Player", "Radio FM", "Weather Now");
    static final List<String> GAMES = Arrays.asList("Car Racing 3D", "Moto Racing", "Chess Master", "Jigsaw Puzzle");

    /** Waits until the list of the fragment of that type shows the expected items. */
    ListFragment waitForList(Class<?> type, List<String> expected) {
        // shown is read again on each pass, because the fragment may be attached only after a
        // later looper pass.
        waitFor(() -> shown(type) != null && items(shown(type).getListAdapter()).equals(expected));
        return shown(type);
    }

    /**
     * Switching to games must switch the hint. Feeding the same two names 100 times must produce
     * both, so the pick covers the whole list, including its last name.
     */
    @Test
    public void hintIsANameOfTheSelectedKind() {
        EditText search = start().findViewById(R.id.etSearch);
        assertTrue(APPS.contains(search.getText().toString()));
        activity.findViewById(R.id.llGame).performClick();
        assertTrue(GAMES.contains(search.getText().toString()));
        // Any name can be picked, the last one too.
        Set<String> hints = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            activity.onAppListLoaded(new ArrayList<>(Arrays.asList("Moto Racing", "Chess Master")), "game");
            hints.add(search.getText().toString());
        }
        assertEquals(2, hints.size());
    }

    /**
     * "PHOTO" must find both Photo names, so matching ignores case. A second search must reuse the
     * same fragment, and a non-search editor action or a blank query must change nothing. Back
     * must then pop the single back-stack entry and restore the main layout.
     */
    @Test
    public void searchShowsMatchingAppsReusesItsFragmentAndBackRestoresTheMainLayout() {
        EditText search = start().findViewById(R.id.etSearch);
        search.setText("PHOTO");
        activity.findViewById(R.id.ivSearch).performClick();
        ListFragment results = waitForList(SearchFragment.class, Arrays.asList("Photo Editor Pro", "Photo Collage Maker"));
        assertEquals(View.GONE, activity.findViewById(R.id.llMainLayout).getVisibility());

        search.setText("radio");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSame(results, waitForList(SearchFragment.class, Arrays.asList("Radio FM")));
        search.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        search.setText("  ");
        activity.findViewById(R.id.ivSearch).performClick();
        // Idles the main looper once, so pending main-thread work from the blank query runs before
        // the list is compared.
        waitFor(() -> true);
        assertEquals(Arrays.asList("Radio FM"), items(results.getListAdapter()));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMainLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llFragmentLayout).getVisibility());
        assertTrue(APPS.contains(search.getText().toString()));
    }

    /**
     * Position 3 of the app names is "Radio FM", so the tap must end in a search list showing only
     * that app.
     */
    @Test
    public void nameListTapSearchesTheName() {
        start().findViewById(R.id.llSearch).performClick();
        ListFragment names = waitForList(CategoryListFragment.class, APPS);
        ListView list = names.getListView();
        list.performItemClick(list, 3, 3);
        waitForList(SearchFragment.class, Arrays.asList("Radio FM"));
    }

    /**
     * The top page must reload for the new kind when games are chosen.
     */
    @Test
    public void topPageListsTheTopOfTheSelectedKind() {
        start();
        waitForList(TopFragment.class, Arrays.asList("Photo Editor Pro", "Music Player"));
        activity.findViewById(R.id.llGame).performClick();
        waitForList(TopFragment.class, Arrays.asList("Car Racing 3D", "Chess Master"));
    }

    /**
     * Tapping the second category must start FragmentActivity with that category's name and id,
     * and that screen must list the category's apps.
     */
    @Test
    public void categoryTapListsTheCategorysApps() {
        start();
        ListView categories = waitForList(CategoryAppFragment.class, Arrays.asList("Photography", "Music & Audio", "Weather")).getListView();
        categories.performItemClick(categories, 1, 1);
        Intent intent = nextStartedActivity();
        assertEquals("Category", intent.getStringExtra("fragmentName"));
        assertEquals("Music & Audio", intent.getStringExtra("categoryName"));
        assertEquals("MUSIC_AND_AUDIO", intent.getStringExtra("playCategory"));
        assertFragmentActivityLists(intent, Arrays.asList("Music Player", "Radio FM"));
    }

    @Test
    public void openSearchActivityListsTheAppsContainingTheKey() {
        start().openSearchActivity("photo");
        assertFragmentActivityLists(nextStartedActivity(), Arrays.asList("Photo Editor Pro", "Photo Collage Maker"));
    }

    /**
     * Builds the started screen from the intent and waits for the fragment in its content view to
     * show the expected names.
     */
    void assertFragmentActivityLists(Intent intent, List<String> expected) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        waitFor(() -> {
            ListFragment list = (ListFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
            return items(list.getListAdapter()).equals(expected);
        });
    }

    /**
     * Opening and closing a socket on port 0 gives a local port that nothing listens on, so the
     * request fails and answers null. The activity fed that null must keep the same app list
     * object.
     */
    @Test
    public void failedLoadAnswersNullAndKeepsTheLists() throws Exception {
        start();
        ArrayList<String> apps = MainActivity.appList;
        try (ServerSocket socket = new ServerSocket(0)) {
            NetworkUtil.baseUrl = "http://localhost:" + socket.getLocalPort();
        }
        final List<Object> answers = new ArrayList<>();
        new AppListLoader().load(new AppListLoader.AppListListener() {
            @Override
            public void onAppItemsLoaded(ArrayList<AppItem> appItems) {
            }

            @Override
            public void onAppListLoaded(ArrayList<String> appNames, String type) {
                answers.add(appNames);
                activity.onAppListLoaded(appNames, type);
            }
        }, null, "app");
        waitFor(() -> !answers.isEmpty());
        assertNull(answers.get(0));
        assertSame(apps, MainActivity.appList);
    }
}
