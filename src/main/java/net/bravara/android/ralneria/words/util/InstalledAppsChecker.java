/*
 * Tells whether a package is installed: the PackageManager lookup succeeds, or throws
 * NameNotFoundException when the package is absent.
 */
package net.bravara.android.ralneria.words.util;

import android.content.pm.PackageManager;

public class InstalledAppsChecker {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
