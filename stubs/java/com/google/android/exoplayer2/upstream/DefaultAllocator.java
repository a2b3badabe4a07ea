// Stand-in for ExoPlayer 2.5 (not served by any registry here): the buffer allocator of DefaultLoadControl.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
