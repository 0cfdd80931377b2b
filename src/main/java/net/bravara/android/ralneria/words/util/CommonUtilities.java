package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.util.TypedValue;

public class CommonUtilities {

    /**
     * The app's base64 licence key from the store console, handed to IabHelper. The key is not
     * part of this source, so it stays empty.
     */
    private static final String PUBLIC_KEY = "";

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    public static float dpToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
