/*
 * Relays start commands to the shared DownloadLanguageHandler, which queues the work on its own
 * single thread, so this service only dispatches by action and returns at once.
 */
package net.bravara.android.ralneria.words.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by LanguageManager: DOWNLOAD fetches one language pack (extras urlToDownloadFrom,
 * langCode, levelCode, finalPath, temporaryPath) and CANCEL stops the language downloads, both
 * through DownloadLanguageHandler.
 */
public class DownloadLanguageService extends Service {

    public static final String DOWNLOAD = "net.bravara.android.ralneria.words.services.DownloadLanguageService.DOWNLOAD";
    public static final String CANCEL = "net.bravara.android.ralneria.words.services.DownloadLanguageService.CANCEL";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler is created once, so every start command reaches the same queue and download
        // state.
        DownloadLanguageHandler handler = DownloadLanguageHandler.getInstance(this);
        // A null intent or any other action leaves the handler untouched.
        if (intent != null && DOWNLOAD.equals(intent.getAction())) {
            handler.download(intent.getStringExtra("langCode"), intent.getStringExtra("levelCode"),
                    intent.getStringExtra("urlToDownloadFrom"), intent.getStringExtra("temporaryPath"),
                    intent.getStringExtra("finalPath"));
        } else if (intent != null && CANCEL.equals(intent.getAction())) {
            handler.cancel();
        }
        // If the process is killed, the system does not restart the service, so it never resumes
        // queued downloads.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
