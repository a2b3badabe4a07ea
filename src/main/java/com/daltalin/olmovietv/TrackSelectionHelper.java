/*
 * Builds a single-choice dialog listing one renderer's tracks after a default entry. The user's
 * choice becomes a selection override on the DefaultTrackSelector, or clears the override when the
 * default entry is picked. The chosen label is then written onto the button passed in, which
 * therefore has to be a TextView.
 */
package com.daltalin.olmovietv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick a renderer's track (the sharpness: a video rendition) or go back to the default. */
public class TrackSelectionHelper {
    private final DefaultTrackSelector selector;
    private final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory;

    public TrackSelectionHelper(DefaultTrackSelector selector, AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void showSelectionDialog(Activity activity, final View button, MappedTrackInfo trackInfo, final int rendererIndex) {
        final TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        final List<String> labels = new ArrayList<>();
        final List<int[]> tracks = new ArrayList<>();
        // Entry 0 is always the default, so the labels list runs one ahead of tracks: label i
        // matches tracks.get(i - 1).
        labels.add(activity.getString(R.string.sharpness_default));
        SelectionOverride override = selector.getSelectionOverride(rendererIndex, groups);
        int checked = 0;
        for (int g = 0; g < groups.length; g++) {
            for (int t = 0; t < groups.get(g).length; t++) {
                // Only the override's first track is compared. The check runs before the add, so
                // labels.size() is the index the matching label is about to take; e.g. one group
                // of three tracks with an override on track 2 gives checked = 3.
                if (override != null && override.groupIndex == g && override.tracks[0] == t) {
                    checked = labels.size();
                }
                labels.add(label(groups.get(g).getFormat(t), t));
                tracks.add(new int[] {g, t});
            }
        }
        new AlertDialog.Builder(activity).setTitle(R.string.sharpness_title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Drops every override for this renderer, so the selector goes back to
                            // its own choice.
                            selector.clearSelectionOverrides(rendererIndex);
                        } else {
                            int[] track = tracks.get(which - 1);
                            // Pins the renderer to one group and track, using the adaptive factory
                            // passed to the constructor.
                            selector.setSelectionOverride(rendererIndex, groups,
                                    new SelectionOverride(adaptiveTrackSelectionFactory, track[0], track[1]));
                        }
                        ((TextView) button).setText(labels.get(which));
                        dialog.dismiss();
                    }
                }).show();
    }

    public void setDefaultSharpness(TextView button, MappedTrackInfo trackInfo, int rendererIndex) {
        selector.clearSelectionOverrides(rendererIndex);
        button.setText(R.string.sharpness_default);
    }

    // "1080P" from the height, else the bitrate in kbps, else the track's number
    private static String label(Format format, int track) {
        // Example: height 1080 gives "1080P"; no height but bitrate 1500000 gives "1500kbps" by
        // integer division; with neither, the 1-based track number is used, so track 0 shows "1".
        if (format.height != Format.NO_VALUE) {
            return format.height + "P";
        }
        return format.bitrate != Format.NO_VALUE ? format.bitrate / 1000 + "kbps" : String.valueOf(track + 1);
    }
}
