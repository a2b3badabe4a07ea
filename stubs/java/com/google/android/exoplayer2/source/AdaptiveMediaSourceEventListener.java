// Stand-in for ExoPlayer 2.5 (not served by any registry here): HlsMediaSource's event listener.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {
    void onLoadError(IOException error);
}
