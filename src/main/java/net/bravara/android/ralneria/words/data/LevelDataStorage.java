/*
 * Loads a downloaded level's pictures and sounds from files under the pack path, through the hooks
 * LevelData calls while it is being constructed. Both loaders check the file first, so a missing
 * file throws IllegalArgumentException.
 */
package net.bravara.android.ralneria.words.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.SoundPlayer;

/**
 * A downloaded level: pictures and sounds are files of its pack, named relative to
 * MainActivity.getPackPath() (e.g. "level_kitchen/cup.png").
 */
public class LevelDataStorage extends LevelData {

    public LevelDataStorage(Context context, LevelDataJson data) {
        super(context, data);
    }

    @Override
    protected Bitmap loadImage(Context context, String image, boolean isBase) {
        // decodeFile returns null rather than throwing if the file exists but can't be decoded.
        return BitmapFactory.decodeFile(getFile(context, image).getAbsolutePath());
    }

    @Override
    protected SoundPlayer.SoundFile loadSound(Context context, String sound, boolean localized) {
        return SoundPlayer.getFileFromPath(getFile(context, sound).getAbsolutePath());
    }

    private File getFile(Context context, String name) {
        File file = new File(MainActivity.getPackPath(context), name);
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            throw new IllegalArgumentException("Missing file " + file.getAbsolutePath());
        }
        return file;
    }
}
