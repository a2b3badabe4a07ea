// Stand-in for ExoPlayer 2.5 (not served by any registry here): the selections type of onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
