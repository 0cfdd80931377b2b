/*
 * Hashes a string's default-charset bytes with MD5 and returns 32 lowercase hex digits, or null if
 * MD5 is unavailable.
 */
package net.bravara.android.ralneria.words.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {
    public static String MD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR with 0x100 forces three hex digits, and substring keeps the last two, so 0x0A
                // gives "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.d("md5", "NoSuchAlgorithm");
        }
        return null;
    }
}
