/*
 * Collects download-progress broadcasts from the pack and language download services, keeps the
 * latest value for each level (or each language and level pair), and reports an aggregated
 * percentage or an error to at most one level listener and one language listener. The constructor
 * registers the receiver, creates both maps, then broadcasts REFRESH so both services resend their
 * state. Each incoming broadcast is reduced by getProgressFromIntent to a single int: 0 to 100 for
 * progress, or a negative error code. Storing that value, and also attaching a listener, triggers
 * the matching inform method. That method recomputes the total from the map and the persisted
 * download state.
 */
package net.bravara.android.ralneria.words.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravara.android.ralneria.words.fragment.ErrorPopup;
import net.bravara.android.ralneria.words.services.DownloadLanguageHandler;
import net.bravara.android.ralneria.words.services.DownloadPackHandler;

public class LevelDownloadManager {

    private static volatile LevelDownloadManager instance = null;

//    handle level download
    private AsyncDownloadProgress listener;

    /**
     * getLevelName supplies the key being aggregated. It is a level name for the level listener
     * and a language for the language listener.
     */
    public interface AsyncDownloadProgress{
        void onProgressChange(int percent);
        void onError(ErrorPopup.ErrorTypes errorType);
        void onDownloadFinished();
        String getLevelName();
    }



    /**
     * Negative codes share the progress maps with percentages, so any value below zero means an
     * error and 100 means finished.
     */
    private static final int ERROR_NO_SPACE = -2;
    private static final int ERROR_GENERIC = -1;
    private static final int ERROR_DOWNLOAD = -3;
    private static final int COMPLETED_PROGRESS = 100;
    /**
     * Kept for the singleton's lifetime to reach PurchasesManager and LanguageManager when
     * reporting.
     */
    private Context mContext;
    /**
     * Last reported value per level name; negative entries are removed as soon as they are
     * reported.
     */
    private Map<String, Integer> levelProgress;

    private LevelDownloadManager(Context ctx){
        mContext = ctx;
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions arrive through the one receiver, so the action decides which map is
                // updated.
                if(DownloadPackHandler.INFORM.equals(intent.getAction()))
                onNewInfo(intent);
                else if(DownloadLanguageHandler.INFORM.equals(intent.getAction()))
                onNewLanguageInfo(intent);
            }
        };

// register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadPackHandler.INFORM);
        intentFilter.addAction(DownloadLanguageHandler.INFORM);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(broadcastReceiver,intentFilter);

// init data
        levelProgress = new HashMap<String, Integer>();
        // Both maps exist before the REFRESH requests below, so replies from the services always
        // have somewhere to be stored.
        languageProgress = new HashMap<String, Integer>();

//Calling all services info
        Intent intent = new Intent();
        intent.setAction(DownloadPackHandler.REFRESH);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        intent = new Intent();
        intent.setAction(DownloadLanguageHandler.REFRESH);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
}

    /**
     * return the singleton instance
     * double-checking locking
     * @param ctx context to launch [only the first time]
     * @return class instance
     */
    public static LevelDownloadManager getInstance(Context ctx){
        // Double-checked locking on the volatile instance; ctx is used only by the call that
        // creates the instance, and later contexts are ignored.
        if(instance == null){
            synchronized (LevelDownloadManager.class){
                if(instance == null)
                    instance = new LevelDownloadManager(ctx);
            }
        }
        return instance;
    }

    /**
     * Pushes the current state at once, so a new listener does not wait for the next broadcast.
     */
    public void addListener(AsyncDownloadProgress listener){
        this.listener = listener;
        informProgress();
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public void removeListener(AsyncDownloadProgress listener) {
        this.listener = null;
    }

    public void addLanguageListener(AsyncDownloadProgress listener){
        this.languageListener = listener;
        informLanguageProgress();
    }

    /**
     * Same as removeListener: the argument is not compared.
     */
    public void removeLanguageListener(AsyncDownloadProgress listener) {
        this.languageListener = null;
    }

    private void onNewInfo(Intent newIntent) {
        String levelName = newIntent.getStringExtra("downloadingLevel");
        levelProgress.put(levelName, getProgressFromIntent(newIntent));
        informProgress();
    }

//Language handling
    private AsyncDownloadProgress languageListener;

    private Map<String, Integer> languageProgress;
    private void onNewLanguageInfo(Intent newIntent) {
        String levelName = newIntent.getStringExtra("downloadingLanguageLevel");
        String language = newIntent.getStringExtra("downloadingLanguageLang");
        // The key joins language and level with no separator, e.g. "de" + "level_park" gives
        // "delevel_park"; informLanguageProgress rebuilds keys the same way.
        languageProgress.put(language + levelName, getProgressFromIntent(newIntent));
        Log.i("TEST", "New intent with progress: " + language + levelName + " => " + languageProgress.get(language + levelName));
        informLanguageProgress();
    }

    /**
     * The checks run in priority order. An error flag wins: -2 if isErrorOfSpace is true, -3 if it
     * is present and false, -1 if it is absent. Then downloadComplete gives 100, and
     * downloadingNow gives downloadingPercentage (default 0). Any other intent also counts as 100.
     */
    private Integer getProgressFromIntent(Intent newIntent) {
        int progress = COMPLETED_PROGRESS;
        if (newIntent.getBooleanExtra("errorOnDownload", false)) {
            Log.i("TEST", "Inform error");
            if (newIntent.hasExtra("isErrorOfSpace")) {
                if (newIntent.getBooleanExtra("isErrorOfSpace", false)) {
                    progress = ERROR_NO_SPACE;
                } else {
                    progress = ERROR_DOWNLOAD;
                }
            } else {
                progress = ERROR_GENERIC;
            }
        } else if (newIntent.getBooleanExtra("downloadComplete", false)) {
            Log.i("TEST", "Inform done");
        } else if (newIntent.getBooleanExtra("downloadingNow", false)) {
            Log.i("TEST", "Inform is downloading");
            progress = newIntent.getIntExtra("downloadingPercentage", 0);
        } else {
            Log.i("TEST", "Inform complete: " + newIntent.getExtras().toString());
        }
        return progress;
    }

    private void informProgress() {
        // Cached progress is kept even with no listener, and is reported when one is attached.
        if (listener == null) return;

        PurchasesManager pm = PurchasesManager.getInstance(mContext);
        // If the whole requested level is already stored, it reports finished without summing
        // sublevels.
        if (pm.isMemotestDownloaded(listener.getLevelName())) {
            listener.onDownloadFinished();
            return;
        }

        int progress = 0;
        int freeLevels = 0;

        List<String> levels = PurchasesManager.getSublevelsOrSelf(listener.getLevelName());

        for (String level : levels) {
            // After the first error, later sublevels are skipped, so only that error is reported
            // and removed.
            if (progress < 0) {
                continue;
            }

            if (pm.isMemotestDownloaded(level)) {
                // Downloaded free stages are left out of both the sum and the divisor. E.g. free A
                // done, B done, C at 40: 140 / (3 - 1) = 70.
                if (PurchasesManager.freeStages.contains(level)) {
                    freeLevels += 1;
                } else {
                    progress += COMPLETED_PROGRESS;
                }
            } else {
                if (levelProgress.containsKey(level)) {
                    int prog = levelProgress.get(level);
                    if (prog < 0) {
                        progress = prog;
                        // Removing the error entry means it is delivered once; the next report for
                        // that level starts fresh.
                        levelProgress.remove(level);
                    } else {
                        progress += prog;
                    }
                }
            }
        }
        if (progress < 0) {
            // Any negative code other than the two named ones maps to GENERIC.
            ErrorPopup.ErrorTypes errorType = ErrorPopup.ErrorTypes.GENERIC;
            if (progress == ERROR_DOWNLOAD) {
                errorType = ErrorPopup.ErrorTypes.DOWNLOAD;
            } else if (progress == ERROR_NO_SPACE) {
                errorType = ErrorPopup.ErrorTypes.NO_SPACE;
            }
            listener.onError(errorType);
        } else {
            listener.onProgressChange(progress / (levels.size() - freeLevels));
        }
    }

    /**
     * Unlike informProgress, it checks the stored broadcast value before the persisted state,
     * divides by every language level, and keeps scanning after an error. A later error overwrites
     * an earlier one, and each error entry met is removed. E.g. 4 levels, two downloaded and one
     * at 50: 250 / 4 = 62.
     */
    private void informLanguageProgress() {
        if (languageListener == null) {
            return;
        }

        String language = languageListener.getLevelName();

        LanguageManager lm = LanguageManager.getInstance(mContext);
        if (lm.isLanguageFullyDownloaded(language)) {
            languageListener.onDownloadFinished();
            return;
        }

        int progress = 0;

        List<String> levels = lm.getLanguageLevels();

        for (String level : levels) {
            // A cached entry takes precedence over isLanguageLevelDownloaded for that level.
            if (languageProgress.containsKey(language + level)) {
                int prog = languageProgress.get(language + level);
                if (prog < 0) {
                    progress = prog;
                    languageProgress.remove(language + level);
                } else if (progress >= 0) {
                    progress += prog;
                }
            } else if (progress >= 0 && lm.isLanguageLevelDownloaded(language, level)) {
                Log.i("TEST", "Language downloaded : " + language + level);
                progress += COMPLETED_PROGRESS;
            }
        }
        // Logged before the error check, so an error code is divided here too.
        Log.i("TEST", "Language download percentage: " + progress / levels.size());
        if (progress < 0) {
            ErrorPopup.ErrorTypes errorType = ErrorPopup.ErrorTypes.GENERIC;
            if (progress == ERROR_DOWNLOAD) {
                errorType = ErrorPopup.ErrorTypes.DOWNLOAD;
            } else if (progress == ERROR_NO_SPACE) {
                errorType = ErrorPopup.ErrorTypes.NO_SPACE;
            }
            languageListener.onError(errorType);
        } else {
            languageListener.onProgressChange(progress / levels.size());
        }
    }
}
