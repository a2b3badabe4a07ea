// Stand-in for ExoPlayer 2.5 (not served by any registry here): the framework media crypto type.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
