// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoInit();
    void onVideoLoading();
    void onVideoReady(long videoDuration);
    void onVideoStart();
    void onVideoPause();
    void onVideoComplete();
    void onVideoError(AdError e);
    void onVideoPageOpen();
    void onVideoPageClose();
}
