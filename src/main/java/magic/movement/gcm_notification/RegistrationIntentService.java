/*
 * Fetches the device's push token on a worker thread, posts it to the market server's /register
 * path and records it in the default preferences only when the server answers 200. A broadcast
 * then marks the attempt as finished either way.
 */
package magic.movement.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import magic.movement.util.NetworkUtil;

/**
 * Gets the device token from the push service, sends it to the market server and, once it is sent,
 * keeps it in the default preferences; then broadcasts "registrationComplete" either way.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
        // The blocking request is allowed here because IntentService calls onHandleIntent on a
        // worker thread.
        if (NetworkUtil.request("POST", "/register", token) != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("sentTokenToServer", true)
                    .putString("device_token", token)
                    .apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
