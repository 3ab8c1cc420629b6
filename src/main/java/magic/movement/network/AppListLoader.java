/*
 * Fetches the server's app list for one kind in the background and parses the JSON array into
 * AppItems. The result goes to one of two listener methods, chosen by whether a filter was given.
 */
package magic.movement.network;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import magic.movement.model.AppItem;
import magic.movement.util.NetworkUtil;

public class AppListLoader {

    /**
     * Implementers supply both methods, but each load calls exactly one of them.
     */
    public interface AppListListener {
        void onAppItemsLoaded(ArrayList<AppItem> appItems);

        void onAppListLoaded(ArrayList<String> appNames, String type);
    }

    /**
     * Asks the market server for the apps of the type ("app" or "game") and answers on the main thread.
     * With a null filter the names go to onAppListLoaded; otherwise the filter holds further query
     * parameters ("&list=top", "&category=ID", "&q=TEXT" or "") and the items go to onAppItemsLoaded.
     * A failed request answers null.
     */
    public void load(final AppListListener listener, final String filter, final String type) {
        // For example, filter "&list=top" with type "app" requests /apps?type=app&list=top, and a
        // null filter with "game" requests /apps?type=game.
        NetworkUtil.request("GET", "/apps?type=" + Uri.encode(type) + (filter == null ? "" : filter), null, new NetworkUtil.Callback() {
            @Override
            public void onAnswer(String body) {
                ArrayList<AppItem> appItems = parse(body);
                if (filter != null) {
                    listener.onAppItemsLoaded(appItems);
                    return;
                }
                // The names stay null on failure, so the listener can tell a failed load from an
                // empty one.
                ArrayList<String> appNames = null;
                if (appItems != null) {
                    appNames = new ArrayList<>();
                    for (AppItem appItem : appItems) {
                        appNames.add(appItem.name);
                    }
                }
                listener.onAppListLoaded(appNames, type);
            }
        });
    }

    private static ArrayList<AppItem> parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            // A body of "[]" gives an empty list, while "" or any body that is not an array throws
            // and gives null.
            JSONArray array = new JSONArray(body);
            ArrayList<AppItem> appItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                // An entry missing any of the three keys throws, so the whole answer becomes null
                // rather than a partial list.
                appItems.add(new AppItem(app.getString("name"), app.getString("package"), app.getString("category")));
            }
            return appItems;
        } catch (JSONException e) {
            return null;
        }
    }
}
