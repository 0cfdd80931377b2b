// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics; the served
// play-services-analytics lacks it, as its implementation isn't served): logs each hit with the
// current screen name instead of sending it to Google's servers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "screen=" + screenName + " " + hit);
    }
}
