/*
 * Lists the category names of the kind that MainActivity.appsSelected names, and on a tap passes
 * the name and its matching id to MainActivity.openCategory.
 */
package magic.movement.market;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The categories of the selected kind; a tap opens the category's apps.
 */
public class CategoryAppFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] names = getResources().getStringArray(MainActivity.appsSelected ? R.array.app_category_names : R.array.game_category_names);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Ids are looked up by the tapped position, so each id array must list its categories in
        // the same order as its name array. For example, position 1, "Music & Audio", pairs with
        // "MUSIC_AND_AUDIO".
        String[] ids = getResources().getStringArray(MainActivity.appsSelected ? R.array.app_category_ids : R.array.game_category_ids);
        ((MainActivity) getActivity()).openCategory((String) l.getItemAtPosition(position), ids[position]);
    }
}
