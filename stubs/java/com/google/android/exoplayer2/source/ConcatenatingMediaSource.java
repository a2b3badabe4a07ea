// Stand-in for ExoPlayer 2.5 (not served by any registry here): a list of sources, of which the stand-in player plays the first.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    /**
     * Only the first source counts here; ExoPlayer's plays every one.
     */
    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    public Uri getUri() {
        return mediaSources[0].getUri();
    }

    public void onLoadError(IOException error) {
        mediaSources[0].onLoadError(error);
    }
}
