// Stand-in for ExoPlayer 2.5 (not served by any registry here): playback parameters (never changed by the stand-in player).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
