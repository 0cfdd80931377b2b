package net.bravara.android.ralneria.words.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.bravara.android.ralneria.words.util.PurchasesManager;

/**
 * Downloads level packs one after the other: each zip goes to the temporary folder and is unpacked
 * into the pack folder, then the level is marked downloaded. Every step goes out as a local INFORM
 * broadcast, which LevelDownloadManager reads; a REFRESH broadcast sends the last state of each
 * download again. DownloadLanguageHandler does the same for the language packs.
 */
public class DownloadPackHandler {

    public static final String INFORM = "net.bravara.android.ralneria.words.services.DownloadPackHandler.INFORM";
    public static final String REFRESH = "net.bravara.android.ralneria.words.services.DownloadPackHandler.REFRESH";

    private static volatile DownloadPackHandler instance = null;

    protected Context mContext;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // Last broadcast of each download, keyed by its level (and language)
    private final Map<String, Intent> lastInform = new HashMap<>();
    // Raised by cancel and by an error: downloads started before it stop, and send and mark nothing more
    private volatile int generation = 0;

    protected DownloadPackHandler(Context context, String refreshAction) {
        mContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<Intent> informs;
                synchronized (lastInform) {
                    informs = new ArrayList<>(lastInform.values());
                }
                for (Intent inform : informs) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(inform);
                }
            }
        }, new IntentFilter(refreshAction));
    }

    public static DownloadPackHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadPackHandler.class) {
                if (instance == null)
                    instance = new DownloadPackHandler(context, REFRESH);
            }
        }
        return instance;
    }

    public void download(String level, String url, String temporaryPath, String finalPath) {
        Intent inform = new Intent(INFORM);
        inform.putExtra("downloadingLevel", level);
        startDownload(level, inform, url, temporaryPath, finalPath);
    }

    /**
     * Queues one download, starting at 0%, unless the same one is already on its way.
     */
    protected void startDownload(final String key, final Intent inform, final String url,
                                 final String temporaryPath, final String finalPath) {
        synchronized (lastInform) {
            Intent last = lastInform.get(key);
            if (last != null && last.getBooleanExtra("downloadingNow", false)) {
                return;
            }
        }
        final int startGeneration = generation;
        informProgress(key, inform, 0, startGeneration);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchAndUnpack(key, inform, url, temporaryPath, finalPath, startGeneration);
            }
        });
    }

    public void cancel() {
        synchronized (lastInform) {
            generation++;
            lastInform.clear();
        }
    }

    private void fetchAndUnpack(String key, Intent inform, String url, String temporaryPath,
                                String finalPath, int startGeneration) {
        File zip = new File(temporaryPath, url.substring(url.lastIndexOf('/') + 1));
        boolean fetched = false;
        try {
            if (startGeneration != generation) return;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long size = connection.getContentLength();
            zip.getParentFile().mkdirs();
            if (size > zip.getParentFile().getUsableSpace()) {
                informError(key, inform, true, startGeneration);
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read, percentage = 0;
                while ((read = in.read(buffer)) != -1 && startGeneration == generation) {
                    out.write(buffer, 0, read);
                    done += read;
                    // 100% is left for the unpacked, marked pack
                    if (size > 0 && done * 99 / size > percentage) {
                        percentage = (int) (done * 99 / size);
                        informProgress(key, inform, percentage, startGeneration);
                    }
                }
            }
            fetched = true;
            if (startGeneration == generation) {
                unpack(zip, finalPath);
            }
            if (startGeneration == generation && markDownloaded(inform)) {
                Intent complete = new Intent(inform);
                complete.putExtra("downloadComplete", true);
                send(key, complete, startGeneration);
            }
        } catch (IOException e) {
            Log.e("DownloadPackHandler", "Download failed: " + url, e);
            // A pack that was fetched but can't be unpacked is a generic error
            informError(key, inform, fetched ? null : Boolean.FALSE, startGeneration);
        } finally {
            zip.delete();
        }
    }

    /**
     * Unpacks the zip's entries, with their folders, into the pack folder.
     */
    private void unpack(File zip, String finalPath) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(finalPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * Marks the unpacked level downloaded, where PurchasesManager.isLevelDownloaded reads it.
     * Returns false when the download no longer counts.
     */
    protected boolean markDownloaded(Intent inform) {
        mContext.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean(PurchasesManager.PACK_DOWNLOADED_PREFIX + inform.getStringExtra("downloadingLevel"), true)
                .commit();
        return true;
    }

    private void informProgress(String key, Intent inform, int percentage, int startGeneration) {
        Intent progress = new Intent(inform);
        progress.putExtra("downloadingNow", true);
        progress.putExtra("downloadingPercentage", percentage);
        send(key, progress, startGeneration);
    }

    /**
     * isErrorOfSpace: true when the pack does not fit, false when it could not be fetched, left out
     * (null) when it could not be unpacked. The downloads still waiting stop, so one error is
     * reported for them all.
     */
    private void informError(String key, Intent inform, Boolean isErrorOfSpace, int startGeneration) {
        Intent error = new Intent(inform);
        error.putExtra("errorOnDownload", true);
        if (isErrorOfSpace != null) {
            error.putExtra("isErrorOfSpace", isErrorOfSpace.booleanValue());
        }
        synchronized (lastInform) {
            if (startGeneration != generation) return;
            generation++;
            lastInform.clear();
            lastInform.put(key, error);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(error);
    }

    private void send(String key, Intent intent, int startGeneration) {
        synchronized (lastInform) {
            if (startGeneration != generation) return;
            lastInform.put(key, intent);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
