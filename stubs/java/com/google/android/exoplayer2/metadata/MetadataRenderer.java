// Stand-in for ExoPlayer 2.5 (not served by any registry here): metadata output type (the stand-in reads no metadata, so no events).
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    public interface Output {
    }
}
