// Stand-in for the push service's token source (play-services-iid is not served): one random token per
// app process, the same for every caller.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private static final InstanceID instance = new InstanceID();
    private final String token = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    /**
     * Ignores both arguments; the library's token depends on them.
     */
    public String getToken(String authorizedEntity, String scope) {
        return token;
    }
}
