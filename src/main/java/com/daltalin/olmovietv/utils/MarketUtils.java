/*
 * Both getters ask the PackageManager for this app's own package, with no flags. A
 * NameNotFoundException is rethrown wrapped in a RuntimeException, so callers handle no checked
 * exception.
 */
package com.daltalin.olmovietv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code, as the manifest gives them.
 */
public class MarketUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getVersionCode(Context context) {
        // The integer code is turned into text, so a versionCode of 12 comes back as "12".
        return String.valueOf(getPackageInfo(context).versionCode);
    }
}
