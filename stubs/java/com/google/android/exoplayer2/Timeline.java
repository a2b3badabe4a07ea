// Stand-in for ExoPlayer 2.5 (not served by any registry here): the timeline type of Player.EventListener (the stand-in reports none).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
