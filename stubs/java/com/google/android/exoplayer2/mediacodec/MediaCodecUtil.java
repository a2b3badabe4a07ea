// Stand-in for ExoPlayer 2.5 (not served by any registry here): the decoder query error type PlayerActivity inspects.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
    }
}
