package magic.movement.market;

import android.net.Uri;

import magic.movement.network.AppListLoader;

/**
 * The apps of the selected kind whose names contain MainActivity.searchQuery.
 */
public class SearchFragment extends AppsFragment {

    public SearchFragment() {
        filter = "&q=" + Uri.encode(MainActivity.searchQuery);
    }

    public void search(String query) {
        filter = "&q=" + Uri.encode(query);
        new AppListLoader().load(this, filter, MainActivity.appsSelected ? "app" : "game");
    }
}
