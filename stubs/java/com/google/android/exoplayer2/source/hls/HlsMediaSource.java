// Stand-in for ExoPlayer 2.5 (not served by any registry here): an HLS playlist address.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Ignores dataSourceFactory, which ExoPlayer's HlsMediaSource loads playlists with, and only holds
 * the address.
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public Uri getUri() {
        return uri;
    }

    public void onLoadError(final IOException error) {
        if (eventListener != null) {
            eventHandler.post(() -> eventListener.onLoadError(error));
        }
    }
}
