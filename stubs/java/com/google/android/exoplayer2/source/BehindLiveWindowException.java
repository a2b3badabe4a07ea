// Stand-in for ExoPlayer 2.5 (not served by any registry here): the live-window error type PlayerActivity looks for.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
