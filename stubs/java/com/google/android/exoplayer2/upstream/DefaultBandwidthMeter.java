// Stand-in for ExoPlayer 2.5 (not served by any registry here): the bandwidth meter the app hands around.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
