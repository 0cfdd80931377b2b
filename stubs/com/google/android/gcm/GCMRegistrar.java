// Stand-in for com.google.android.gcm.GCMRegistrar (the push service's client helper, not on Maven
// Central): no push service exists here, so register hands out a registration id of its own and
// keeps it, with the "registered on the app's server" flag, in the app's SharedPreferences. Only
// the members the app calls.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "GCMRegistrar";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Any device can use this push service stand-in.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The stand-in needs no manifest entries.
     */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, UUID.randomUUID().toString())
                .putBoolean(PROPERTY_ON_SERVER, false)
                .commit();
    }

    public static void unregister(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    /**
     * @return the registration id, or "" when the device is not registered
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /**
     * Nothing is held for the activity.
     */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
