/*
 * Fetches the first line of a text file from the purchases server in the background, then, on the
 * main thread, compares it with the installed version and with the last version already announced.
 * MainActivity.onNewAppVersion runs only when the fetched version beats both. The announced
 * version is stored first, so the same one is not announced twice, and haveShownPopup lets a
 * caller mark the installed version as announced.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.bravara.android.ralneria.words.activity.main.MainActivity;

/**
 * Reads the newest version of the app named on the app's server (a text file beside the packs,
 * e.g. "1.2") and tells MainActivity, once per newer version, when it is above the installed one.
 */
public class AppVersionChecker extends AsyncTask<Void, Void, String> {

    private static final String LATEST_VERSION_FILE = "latest_version.txt";
    private static final String PREFERENCES = "AppVersionChecker";
    private static final String SHOWN_VERSION = "shown_version";

    private MainActivity activity;

    public AppVersionChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The installed version counts as told: only a version above it brings the popup.
     */
    public static void haveShownPopup(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SHOWN_VERSION, getInstalledVersion(context)).commit();
    }

    private static String getInstalledVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name splits into one part, which toNumber turns into 0, so any positive
            // version counts as newer.
            return "";
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(PurchasesManager.getInstance(activity).getBaseDownloadURL() + LATEST_VERSION_FILE);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 answer yields null, which onPostExecute treats as nothing to report.
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line counts; an empty body gives null.
            String version = reader.readLine();
            IoUtils.closeSilently(reader);
            return version != null ? version.trim() : null;
        } catch (Exception e) {
            Log.w("AppVersionChecker", "Can't read the newest version", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String newest) {
        // Nothing is done when the fetch failed or the activity is finishing.
        if (newest == null || activity.isFinishing()) {
            return;
        }
        String shown = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SHOWN_VERSION, "");
        // Example: installed 1.2, announced 1.3 and server 1.3 give no call; server 1.4 beats
        // both, so it is stored and MainActivity is told.
        if (isNewer(newest, getInstalledVersion(activity)) && isNewer(newest, shown)) {
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(SHOWN_VERSION, newest).commit();
            activity.onNewAppVersion();
        }
    }

    /**
     * Compares dotted versions number by number, e.g. "1.10" is newer than "1.9" and "1.0.1"
     * newer than "1.0". Parts that are not numbers count as 0.
     */
    private static boolean isNewer(String version, String than) {
        String[] parts = version.split("\\.");
        String[] thanParts = than.split("\\.");
        // Runs over the longer list and pads the shorter one with zeros, so "1.0" and "1.0.0"
        // compare equal and neither is newer.
        for (int i = 0; i < Math.max(parts.length, thanParts.length); i++) {
            int part = i < parts.length ? toNumber(parts[i]) : 0;
            int thanPart = i < thanParts.length ? toNumber(thanParts[i]) : 0;
            if (part != thanPart) {
                return part > thanPart;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
