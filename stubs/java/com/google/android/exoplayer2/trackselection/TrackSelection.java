// Stand-in for ExoPlayer 2.5 (not served by any registry here): the track selection factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
