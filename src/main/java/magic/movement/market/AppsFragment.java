/*
 * Fetches the selected kind's apps through AppListLoader with the subclass's filter, then fills
 * the list with the answer on the main thread.
 */
package magic.movement.market;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import magic.movement.model.AppItem;
import magic.movement.network.AppListLoader;

/**
 * Lists the apps of the selected kind that match filter (all of them by default). The Top, New,
 * Must Have and search pages are this list with their own filter.
 */
public class AppsFragment extends ListFragment implements AppListLoader.AppListListener {

    /**
     * Query parameters added to the request, as AppListLoader.load takes them.
     */
    String filter = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again each time the pager attaches this page, so a switch between apps and games reloads it.
        load();
    }

    void load() {
        // MainActivity.appsSelected is read at each load, so the kind is the one selected at the
        // moment of the call. For example, games with filter "&list=new" request
        // /apps?type=game&list=new.
        new AppListLoader().load(this, filter, MainActivity.appsSelected ? "app" : "game");
    }

    @Override
    public void onAppItemsLoaded(ArrayList<AppItem> appItems) {
        // A failed request answers null and leaves the shown list as it was. A fragment detached
        // before the answer has no activity to build the adapter with, so its answer is dropped.
        if (appItems != null && getActivity() != null) {
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, appItems));
        }
    }

    @Override
    public void onAppListLoaded(ArrayList<String> appNames, String type) {
    }
}
