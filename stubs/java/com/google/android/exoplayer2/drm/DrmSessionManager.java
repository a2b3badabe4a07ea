// Stand-in for ExoPlayer 2.5 (not served by any registry here): the DRM session manager type.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
