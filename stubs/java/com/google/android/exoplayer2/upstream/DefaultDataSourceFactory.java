// Stand-in for ExoPlayer 2.5 (not served by any registry here): the app's data source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, HttpDataSource.Factory baseDataSourceFactory) {
    }
}
