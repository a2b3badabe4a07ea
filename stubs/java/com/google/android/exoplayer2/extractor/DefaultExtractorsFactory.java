// Stand-in for ExoPlayer 2.5 (not served by any registry here): the extractors factory type of ExtractorMediaSource.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
