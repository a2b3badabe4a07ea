// Stand-in for the ad SDK's scaled ImageView (not to be had here): a plain ImageView.
package com.dangbei.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GonImageView extends ImageView {
    public GonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
