// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError e);
    void onADReceive();
    void onADExposure();
    void onADOpened();
    void onADClicked();
    void onADLeftApplication();
    void onADClosed();
    void onVideoCached();
    void onRenderSuccess();
    void onRenderFail();
}
