// Stand-in for ExoPlayer 2.5 (not served by any registry here): the stand-in player decrypts nothing, so every scheme is unsupported.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // Always throws, unlike ExoPlayer, whose instance works for supported schemes.
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
