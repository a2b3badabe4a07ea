// Stand-in for the ad SDK's scaled TextView (not to be had here): a plain TextView.
package com.dangbei.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GonTextView extends TextView {
    public GonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
