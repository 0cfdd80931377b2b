package net.bravara.android.ralneria.words.services;

import android.content.Context;
import android.content.Intent;

import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Downloads the packs of a language (one per language level) as DownloadPackHandler does for the
 * level packs, with its own INFORM and REFRESH broadcasts, and marks each language level
 * downloaded through LanguageManager.
 */
public class DownloadLanguageHandler extends DownloadPackHandler {

    public static final String INFORM = "net.bravara.android.ralneria.words.services.DownloadLanguageHandler.INFORM";
    public static final String REFRESH = "net.bravara.android.ralneria.words.services.DownloadLanguageHandler.REFRESH";

    private static volatile DownloadLanguageHandler instance = null;

    private DownloadLanguageHandler(Context context) {
        super(context, REFRESH);
    }

    public static DownloadLanguageHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadLanguageHandler.class) {
                if (instance == null)
                    instance = new DownloadLanguageHandler(context);
            }
        }
        return instance;
    }

    public void download(String language, String level, String url, String temporaryPath, String finalPath) {
        Intent inform = new Intent(INFORM);
        inform.putExtra("downloadingLanguageLang", language);
        inform.putExtra("downloadingLanguageLevel", level);
        startDownload(language + level, inform, url, temporaryPath, finalPath);
    }

    /**
     * A pack that arrives after its language was left (cancelled or changed) is not marked.
     */
    @Override
    protected boolean markDownloaded(Intent inform) {
        LanguageManager languageManager = LanguageManager.getInstance(mContext);
        String language = inform.getStringExtra("downloadingLanguageLang");
        if (!language.equals(languageManager.getCurrentLanguage())) {
            return false;
        }
        languageManager.onLanguageLevelDownloaded(language, inform.getStringExtra("downloadingLanguageLevel"));
        return true;
    }
}
