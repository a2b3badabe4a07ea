// Stand-in for ExoPlayer 2.5 (not served by any registry here): data source types (the stand-in player reads addresses itself).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
