// Stand-in for ExoPlayer 2.5 (not served by any registry here): makes the stand-in player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        // The renderers factory and load control are ignored here, unlike ExoPlayer.
        return new SimpleExoPlayer(trackSelector);
    }
}
