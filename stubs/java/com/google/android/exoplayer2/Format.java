// Stand-in for ExoPlayer 2.5 (not served by any registry here): a track's format (an HLS rendition: its URI, bitrate and size).
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;
    public final String id;
    public final int bitrate, width, height;

    public Format(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
