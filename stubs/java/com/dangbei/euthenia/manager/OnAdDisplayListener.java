// Stand-in for the ad SDK's display listener (an ad service, not to be had here).
package com.dangbei.euthenia.manager;

public interface OnAdDisplayListener {
    void onFetch();
    void onDisplaying();
    void onFinished();
    void onClosed();
    void onTerminated();
    void onSkipped();
    void onTriggered();
    void onFailed(Throwable throwable);
}
