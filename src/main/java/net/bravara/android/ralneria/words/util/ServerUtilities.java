package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.bravara.android.ralneria.words.R;

/**
 * Talks to the app's server (R.string.server_url) about the push registration of this device.
 * Blocking network calls, so they must not run on the main thread.
 */
public final class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    private ServerUtilities() {
    }

    /**
     * Sends the registration id to the server as the form field regId. On success the device is
     * marked as registered on the server.
     *
     * @return whether the server took the registration
     */
    public static boolean register(Context context, String regId) {
        String serverUrl = context.getString(R.string.server_url) + "/register";
        HttpURLConnection conn = null;
        try {
            byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Registration failed with status " + status);
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "Registration failed", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        GCMRegistrar.setRegisteredOnServer(context, true);
        return true;
    }
}
