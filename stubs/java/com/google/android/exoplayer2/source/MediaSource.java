// Stand-in for ExoPlayer 2.5 (not served by any registry here): a source the stand-in player reads (an address holding a playlist).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSource {
    Uri getUri();

    /** Tells the source's event listener, on its handler, that loading failed. */
    void onLoadError(IOException error);
}
