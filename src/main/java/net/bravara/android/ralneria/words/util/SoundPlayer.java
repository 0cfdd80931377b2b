/*
 * Plays each call's sounds in order on a single MediaPlayer held by the shared instance. play
 * fills the queue, playNext opens one sound at a time, and onCompletion releases each finished
 * player and moves on. The call's listener is held in notifyListener and posted to the main thread
 * once the queue runs dry. Each new play, and each fade start, first calls releasePlayer, so it
 * cuts off the previous call's sounds, delayed starts, fade steps and pending notifications.
 * playSoundWithFade also drives the volume of its sound through steps posted on the same handler.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton that plays short sounds one after another. When the last sound of a call ends, the
 * listener of that call is told; releasePlayer stops everything without telling anyone.
 */
public class SoundPlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Milliseconds between two volume steps of a fade, so a 1000 ms fade sets the volume about 20
     * times.
     */
    private static final long FADE_STEP = 50;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SoundPlayer instance = null;

    public interface SoundPlayerListener {
        void onAllSoundsFinished();
    }

    /**
     * A sound from the app's raw resources or from a file, e.g. of a downloaded pack.
     */
    public static class SoundFile {
        /**
         * Only one of resId and path is used: path stays null for a resource sound, and
         * createPlayer tests that.
         */
        private Context context;
        private int resId;
        private String path;

        private SoundFile(Context context, int resId) {
            this.context = context;
            this.resId = resId;
        }

        private SoundFile(String path) {
            this.path = path;
        }

        /**
         * Returns a prepared player. MediaPlayer.create prepares the resource itself and returns
         * null when it can't, which playNext skips; a file is prepared synchronously here and
         * fails with an exception instead.
         */
        private MediaPlayer createPlayer() throws IOException {
            if (path == null) {
                return MediaPlayer.create(context, resId);
            }
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            return player;
        }
    }

    /**
     * Bound to the main looper, so delayed starts, fade steps and listener calls all run on the
     * main thread, and releasePlayer can remove them all in one call.
     */
    private Handler handler;
    /**
     * Player of the sound now playing; it is null between sounds and after a stop, and fade reads
     * it.
     */
    private MediaPlayer player;
    private List<SoundFile> queue;
    private SoundPlayerListener listener;
    /**
     * Listener for the call in progress, unlike the default one above; it is cleared once told or
     * on a stop, so each call notifies at most once.
     */
    private SoundPlayerListener notifyListener;
    /**
     * True from the start of a call, including the wait before a faded sound, until the queue runs
     * out or releasePlayer runs.
     */
    private boolean playing;

    private SoundPlayer() {
        handler = new Handler(Looper.getMainLooper());
        queue = new ArrayList<>();
    }

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null)
                    instance = new SoundPlayer();
            }
        }
        return instance;
    }

    public static SoundFile getFileFromRes(Context context, int resId) {
        return getFileFromRes(context, resId, false);
    }

    /**
     * A localized sound is a spoken one: it is opened through the application context, whose
     * resources carry the language chosen in the app (LocaleHelper).
     */
    public static SoundFile getFileFromRes(Context context, int resId, boolean localized) {
        return new SoundFile(localized ? context.getApplicationContext() : context, resId);
    }

    public static SoundFile getFileFromPath(String path) {
        return new SoundFile(path);
    }

    public void setSoundPlayerListener(SoundPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playSound(SoundFile... sounds) {
        play(Arrays.asList(sounds), listener);
    }

    public void playSoundAndNotify(SoundFile sound) {
        play(Arrays.asList(sound), listener);
    }

    /**
     * The given listener applies to this call only; the one set with setSoundPlayerListener stays
     * for later calls.
     */
    public void playSoundAndNotify(SoundFile sound, SoundPlayerListener listener) {
        play(Arrays.asList(sound), listener);
    }

    /**
     * Plays the sound after delay milliseconds, its volume going from fromVolume to toVolume
     * (0 to 1, higher values play at full volume) over fadeDuration milliseconds.
     */
    public void playSoundWithFade(final SoundFile sound, long delay, final long fadeDuration,
                                  final float fromVolume, final float toVolume) {
        // The current sound stops at once rather than playing on through the delay, and playing is
        // set so isPlaying already reports true while waiting.
        releasePlayer();
        playing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // play calls releasePlayer again, which cannot cancel this runnable because it is
                // already running; the fade then starts from the moment the sound began.
                play(Arrays.asList(sound), listener);
                fade(SystemClock.uptimeMillis(), fadeDuration, fromVolume, toVolume);
            }
        }, delay);
    }

    /**
     * Sets the volume by linear interpolation right away, then again every FADE_STEP ms until the
     * duration has passed. For example, fading from 0 to 1 over 1000 ms gives a progress and
     * volume of 0.25 after 250 ms, and from 1000 ms on the progress is clamped to 1 and the steps
     * stop.
     */
    private void fade(final long start, final long duration, final float from, final float to) {
        new Runnable() {
            @Override
            public void run() {
                // The sound ended or was stopped, so fading ends; releasePlayer also removes any
                // step already posted.
                if (player == null) {
                    return;
                }
                // A duration of zero or less jumps straight to the target volume instead of
                // dividing by zero.
                float progress = duration > 0 ? Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration) : 1f;
                // Clamped to 0..1, so a toVolume of 1.5 at full progress plays at 1.
                float volume = Math.max(0f, Math.min(1f, from + (to - from) * progress));
                player.setVolume(volume, volume);
                if (progress < 1f) {
                    handler.postDelayed(this, FADE_STEP);
                }
            }
        }.run();
    }

    private void play(List<SoundFile> sounds, SoundPlayerListener notify) {
        // Releasing first drops the previous call's queue and listener, so the new listener is
        // told only about these sounds.
        releasePlayer();
        queue.addAll(sounds);
        notifyListener = notify;
        playing = true;
        playNext();
    }

    /**
     * A sound that can't be opened is skipped, so the listener is still told at the end.
     */
    private void playNext() {
        // Loops instead of recursing, so several sounds in a row that can't be opened are skipped
        // in one pass.
        while (!queue.isEmpty()) {
            SoundFile sound = queue.remove(0);
            try {
                player = sound.createPlayer();
            } catch (Exception e) {
                Log.w("SoundPlayer", "Can't play sound", e);
                player = null;
            }
            if (player != null) {
                player.setOnCompletionListener(this);
                player.start();
                // Playback goes on in onCompletion when this sound ends.
                return;
            }
        }
        playing = false;
        // The listener is copied and cleared before posting, so a play started from it sets its
        // own notifyListener untouched; posting also defers the call until the current one has
        // returned.
        final SoundPlayerListener finished = notifyListener;
        notifyListener = null;
        if (finished != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finished.onAllSoundsFinished();
                }
            });
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each player is released as soon as its sound ends, before the next one is opened.
        mp.release();
        player = null;
        playNext();
    }

    public void releasePlayer() {
        // Removes delayed fade starts, fade steps and listener calls not yet run, so no one is
        // told anything after a stop.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        notifyListener = null;
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
