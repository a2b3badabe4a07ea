// Stand-in for ExoPlayer 2.5 (not served by any registry here): video debug listener, told the rendition the player takes.
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Format;

public interface VideoRendererEventListener {
    void onVideoInputFormatChanged(Format format);
}
