package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Singleton that loops the background music of the screen on show. The track is remembered
 * while the player is released (app paused) or muted, and resumePlayer plays it on from where it
 * stopped.
 */
public class BackgroundSoundPlayer {

    private static volatile BackgroundSoundPlayer instance = null;

    private Context mContext;
    private MediaPlayer player;
    private int soundRes;
    private int position;
    private boolean muted;
    private float volume = 1f;

    private BackgroundSoundPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BackgroundSoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundSoundPlayer.class) {
                if (instance == null)
                    instance = new BackgroundSoundPlayer(context);
            }
        }
        return instance;
    }

    public void mute(boolean mute) {
        muted = mute;
        if (mute) {
            releasePlayer();
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Volume in percent, e.g. 85.
     */
    public void setVolume(int volume) {
        this.volume = volume / 100f;
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    /**
     * Loops the given raw sound from its start; the same sound already playing goes on.
     */
    public void playBackgroundSound(int soundRes) {
        if (soundRes == this.soundRes && isPlaying()) {
            return;
        }
        releasePlayer();
        this.soundRes = soundRes;
        position = 0;
        resumePlayer();
    }

    public void releasePlayer() {
        if (player != null) {
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void resumePlayer() {
        if (muted || soundRes == 0 || player != null) {
            return;
        }
        player = MediaPlayer.create(mContext, soundRes);
        if (player != null) {
            player.setLooping(true);
            player.setVolume(volume, volume);
            player.seekTo(position);
            player.start();
        }
    }
}
