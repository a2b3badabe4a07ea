// Stand-in for the ad SDK's ad container (an ad service, not to be had here).
package com.dangbei.euthenia.ui;

import android.view.ViewGroup;

import com.dangbei.euthenia.manager.OnAdDisplayListener;

public interface IAdContainer {
    void setOnAdDisplayListener(OnAdDisplayListener listener);
    void setParentView(ViewGroup parent);
    void open();
}
