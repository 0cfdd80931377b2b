package net.bravara.android.ralneria.words.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures at the size they are shown at.
 */
public class BitmapUtil {

    /**
     * The drawable scaled, keeping its proportions, to the height that heightRes (a dimension)
     * gives. The caller owns the new bitmap and may recycle it.
     */
    public static Bitmap createFromResource(Resources res, int resId, int heightRes) {
        Bitmap source = BitmapFactory.decodeResource(res, resId);
        int height = res.getDimensionPixelSize(heightRes);
        int width = Math.max(1, Math.round(source.getWidth() * (float) height / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
