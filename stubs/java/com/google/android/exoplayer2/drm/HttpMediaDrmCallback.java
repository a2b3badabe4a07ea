// Stand-in for ExoPlayer 2.5 (not served by any registry here): a license server address and its request properties.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;

public final class HttpMediaDrmCallback {
    private final HashMap<String, String> keyRequestProperties = new HashMap<>();

    /**
     * Both arguments are ignored; ExoPlayer's posts license requests to that URL.
     */
    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}
