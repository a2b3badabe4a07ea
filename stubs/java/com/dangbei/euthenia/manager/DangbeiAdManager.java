// Stand-in for the ad SDK's manager (an ad service, not to be had here): it shows no ads.
package com.dangbei.euthenia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dangbei.euthenia.ui.IAdContainer;

public class DangbeiAdManager {
    private static final DangbeiAdManager INSTANCE = new DangbeiAdManager();

    public static DangbeiAdManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key, String secret, String channel) {
    }

    public IAdContainer createSplashAdContainer(Activity activity) {
        return new NoAdContainer();
    }

    public IAdContainer createVideoPreAdContainer(Activity activity) {
        return new NoAdContainer();
    }

    public IAdContainer createExitAdFullContainer(Activity activity, int color) {
        return new NoAdContainer();
    }

    /** Has no ad: open() reports onFailed later on the main looper, never inside open(). */
    static class NoAdContainer implements IAdContainer {
        private OnAdDisplayListener listener;

        public void setOnAdDisplayListener(OnAdDisplayListener listener) {
            this.listener = listener;
        }

        public void setParentView(ViewGroup parent) {
        }

        public void open() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onFailed(new IllegalStateException("no ad"));
                }
            });
        }
    }
}
