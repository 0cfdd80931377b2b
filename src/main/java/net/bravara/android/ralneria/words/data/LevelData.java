package net.bravara.android.ralneria.words.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;

/**
 * A level ready to play, built from its LevelDataJson. The subclasses say where the pictures and
 * sounds come from; a picture or sound that can't be had throws, so the loader reports a failure.
 */
public abstract class LevelData {

    private ArrayList<AnimalData> animals;
    private Bitmap baseImage;
    private int backgroundSound;

    protected LevelData(Context context, LevelDataJson data) {
        LanguageManager languageManager = LanguageManager.getInstance(context);
        backgroundSound = context.getResources().getIdentifier(data.backgroundSound, "raw", context.getPackageName());
        baseImage = loadImage(context, data.base, true);
        animals = new ArrayList<>();
        for (LevelDataJson.AnimalDataJson animal : data.animals) {
            animals.add(new AnimalData(
                    languageManager.getLocalizedName(animal.name, animal.name_es, animal.name_pt),
                    loadImage(context, animal.image, false),
                    animal.image_alt != null ? loadImage(context, animal.image_alt, false) : null,
                    animal.sound != null ? loadSound(context, animal.sound, false) : null,
                    loadSound(context, animal.sound_name, true)));
        }
    }

    /**
     * @param isBase the level's base, drawn under the figures, rather than a word's picture
     */
    protected abstract Bitmap loadImage(Context context, String image, boolean isBase);

    /**
     * @param localized a spoken word, which follows the current language
     */
    protected abstract SoundPlayer.SoundFile loadSound(Context context, String sound, boolean localized);

    /**
     * The list itself, so a caller may drop words from it.
     */
    public ArrayList<AnimalData> getAnimals() {
        return animals;
    }

    public Bitmap getBaseImage() {
        return baseImage;
    }

    public int getBackgroundSound() {
        return backgroundSound;
    }
}
