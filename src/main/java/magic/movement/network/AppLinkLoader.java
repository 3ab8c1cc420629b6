/*
 * Fetches the app link description from the market server in the background and copies its privacy
 * policy URL into the shared NetworkUtil field that WebActivity reads.
 */
package magic.movement.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import magic.movement.util.NetworkUtil;

public class AppLinkLoader {

    /**
     * Asks the market server for the app link at path and keeps its privacy policy URL in
     * NetworkUtil.privacyPolicyUrl; a failed request leaves it as it was.
     */
    public void load(Context context, String path) {
        NetworkUtil.request("GET", path, null, new NetworkUtil.Callback() {
            @Override
            public void onAnswer(String body) {
                try {
                    if (body != null) {
                        // The callback runs on the main thread, the same thread WebActivity reads
                        // the field on, and each later answer overwrites the value.
                        NetworkUtil.privacyPolicyUrl = new JSONObject(body).getString("privacy_policy");
                    }
                } catch (JSONException e) {
                    // An answer without the URL leaves it as it was.
                }
            }
        });
    }
}
