// Stand-in for ExoPlayer 2.5 (not served by any registry here): the decoder error type PlayerActivity inspects (the stand-in decodes nothing).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public String mimeType, decoderName;
        public boolean secureDecoderRequired;
    }
}
