/*
 * Loads a bundled level's pictures and sounds by resource name, through the hooks LevelData calls
 * while it is being constructed. An unknown name throws IllegalArgumentException rather than
 * passing id 0 on.
 */
package net.bravara.android.ralneria.words.data;

import android.content.Context;
import android.graphics.Bitmap;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.BitmapUtil;
import net.bravara.android.ralneria.words.util.SoundPlayer;

/**
 * A level that comes with the app: pictures are drawables and sounds raw resources, by name.
 */
public class LevelDataResource extends LevelData {

    public LevelDataResource(Context context, LevelDataJson data) {
        super(context, data);
    }

    @Override
    protected Bitmap loadImage(Context context, String image, boolean isBase) {
        // The base picture is scaled to the base_height dimension, a word's picture to
        // figure_height.
        return BitmapUtil.createFromResource(context.getResources(), getResourceId(context, image, "drawable"),
                isBase ? R.dimen.base_height : R.dimen.figure_height);
    }

    @Override
    protected SoundPlayer.SoundFile loadSound(Context context, String sound, boolean localized) {
        return SoundPlayer.getFileFromRes(context, getResourceId(context, sound, "raw"), localized);
    }

    private int getResourceId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when no resource has that name and type, e.g. a level naming
        // "cup" with no drawable called cup.
        if (id == 0) {
            throw new IllegalArgumentException("No " + type + " resource " + name);
        }
        return id;
    }
}
