// Stand-in for the game host's proxy, which loads this adapter; the real one ships with the host.
package com.myapp.sdkproxy;

public interface OnAdListener {
    void onAdLoaded();
    void onAdFailed(String msg);
    void onAdOpened();
    void onAdStarted();
    void onAdRewarded(String name, int amount);
    void onAdCompleted();
    void onAdClosed();
}
