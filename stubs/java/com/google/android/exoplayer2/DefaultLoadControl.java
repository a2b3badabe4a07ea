// Stand-in for ExoPlayer 2.5 (not served by any registry here): load control (the stand-in player buffers nothing).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl {
    /**
     * The allocator is ignored here, whereas ExoPlayer's load control buffers into it.
     */
    public DefaultLoadControl(DefaultAllocator allocator) {
    }
}
