/*
 * Eagerly created singleton whose one method finishes an activity unless that activity is already
 * finishing.
 */
package com.daltalin.olmovietv.utils;

import android.app.Activity;

/**
 * Finishes the app's screens: they leave through finishActivity.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void finishActivity(Activity activity) {
        // Calling this twice on the same activity reaches finish() only once.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
