package net.bravara.android.ralneria.words.data;

import android.graphics.Bitmap;

import net.bravara.android.ralneria.words.util.SoundPlayer;

/**
 * One word of a level, ready to show: its name in the current language, its picture (and an
 * optional second picture), the sound of the thing (optional) and its spoken name.
 */
public class AnimalData {

    private String name;
    private Bitmap image;
    private Bitmap imageAlt;
    private SoundPlayer.SoundFile sound;
    private SoundPlayer.SoundFile soundName;

    public AnimalData(String name, Bitmap image, Bitmap imageAlt, SoundPlayer.SoundFile sound, SoundPlayer.SoundFile soundName) {
        this.name = name;
        this.image = image;
        this.imageAlt = imageAlt;
        this.sound = sound;
        this.soundName = soundName;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getImageAlt() {
        return imageAlt;
    }

    public boolean haveImageAlt() {
        return imageAlt != null;
    }

    public SoundPlayer.SoundFile getSound() {
        return sound;
    }

    public boolean haveSound() {
        return sound != null;
    }

    public SoundPlayer.SoundFile getSoundName() {
        return soundName;
    }
}
