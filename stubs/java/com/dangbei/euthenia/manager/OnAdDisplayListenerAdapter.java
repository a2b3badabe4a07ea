// Stand-in for the ad SDK's listener adapter (an ad service, not to be had here): does nothing.
package com.dangbei.euthenia.manager;

public class OnAdDisplayListenerAdapter implements OnAdDisplayListener {
    public void onFetch() {}
    public void onDisplaying() {}
    public void onFinished() {}
    public void onClosed() {}
    public void onTerminated() {}
    public void onSkipped() {}
    public void onTriggered() {}
    public void onFailed(Throwable throwable) {}
}
