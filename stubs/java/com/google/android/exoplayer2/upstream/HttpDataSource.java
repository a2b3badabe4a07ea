// Stand-in for ExoPlayer 2.5 (not served by any registry here): HTTP data source types.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
