/*
 * Searches the selected kind's apps by text, sent as a percent-encoded q parameter.
 */
package magic.movement.market;

import android.net.Uri;

/**
 * The apps of the selected kind whose names contain MainActivity.searchQuery.
 */
public class SearchFragment extends AppsFragment {

    public SearchFragment() {
        filter = filterFor(MainActivity.searchQuery);
    }

    public void search(String query) {
        // The filter is set before load, so the new request carries the new query.
        filter = filterFor(query);
        load();
    }

    static String filterFor(String query) {
        // For example, "radio fm" becomes "&q=radio%20fm".
        return "&q=" + Uri.encode(query);
    }
}
