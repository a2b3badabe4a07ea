/*
 * Application subclass that keeps its Resources in a static field, so code without a Context can
 * reach them through getResource. It also builds the ExoPlayer data source factories. The public
 * version, address, id and view fields have no logic here, and they read as null until some other
 * code assigns them.
 */
package com.daltalin.olmovietv;

import android.app.Application;
import android.content.res.Resources;
import android.widget.ImageView;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * The application: holds the server addresses read at start, the update info, the device id and
 * the ad image view shared by the screens.
 */
public class AppManager extends Application {

    private static Resources resources;

    public String latestVersion;
    public String latestApkUrl;
    public String BKLatestApkUrl;
    public String uuid;
    public String imgsServerAddress;
    public String videosServerAddress;
    public String tvsServerAddress;
    public String adImgAddress;
    public String accessLogAddress;
    public ImageView adImageView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once here; getResource returns null if it is called before onCreate runs.
        resources = getResources();
    }

    public static Resources getResource() {
        return resources;
    }

    public String getImgsServerAddress() {
        return imgsServerAddress;
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local URIs itself and hands http(s) ones to the factory
        // built below; both get the same bandwidth meter, so all transfers feed one estimate.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "OlmovieTV"), bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return false;
    }
}
