/*
 * Shows the loaded names held in MainActivity.appList or gameList, and hands a tapped name to
 * MainActivity.searchFor.
 */
package magic.movement.market;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The names of the selected kind's apps; a tap searches for the name.
 */
public class CategoryListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The kind is fixed when the fragment's activity is created, and the list used is the one
        // MainActivity held at that moment.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                MainActivity.appsSelected ? MainActivity.appList : MainActivity.gameList));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).searchFor((String) l.getItemAtPosition(position));
    }
}
