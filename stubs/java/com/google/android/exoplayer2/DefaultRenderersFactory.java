// Stand-in for ExoPlayer 2.5 (not served by any registry here): renderers factory (the stand-in player has no real renderers).
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0, EXTENSION_RENDERER_MODE_ON = 1, EXTENSION_RENDERER_MODE_PREFER = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtensionRendererMode {
    }

    /**
     * All arguments are ignored here, whereas ExoPlayer's factory builds its renderers from them.
     */
    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            @ExtensionRendererMode int extensionRendererMode) {
    }
}
