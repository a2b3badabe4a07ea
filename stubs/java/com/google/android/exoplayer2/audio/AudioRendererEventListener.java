// Stand-in for ExoPlayer 2.5 (not served by any registry here): audio debug listener (the stand-in has no audio renderer, so no events).
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
