package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the level files (e.g. the JSON of "level_kitchen") in the app's files, one file per key,
 * so the loaders read them without touching the assets again.
 */
public class CacheHelper {

    private static volatile CacheHelper instance = null;

    private File cacheDir;

    private CacheHelper(Context context) {
        cacheDir = new File(context.getFilesDir(), "cache");
        cacheDir.mkdirs();
    }

    public static CacheHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheHelper.class) {
                if (instance == null)
                    instance = new CacheHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    public boolean cointains(String key) {
        return new File(cacheDir, key).exists();
    }

    /**
     * Copies the stream under the key and closes it. The file is written aside and renamed at the
     * end, so a copy that fails halfway is not taken as cached.
     */
    public void put(String key, InputStream inputStream) throws IOException {
        File temporary = new File(cacheDir, key + ".tmp");
        OutputStream outputStream = new FileOutputStream(temporary);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            IoUtils.closeSilently(outputStream);
            IoUtils.closeSilently(inputStream);
        }
        if (!temporary.renameTo(new File(cacheDir, key))) {
            throw new IOException("Can't store " + key);
        }
    }

    /**
     * The stored file, or null when nothing is stored under the key.
     */
    public InputStream get(String key) {
        try {
            return new FileInputStream(new File(cacheDir, key));
        } catch (FileNotFoundException e) {
            Log.w("CacheHelper", "Not cached: " + key);
            return null;
        }
    }
}
