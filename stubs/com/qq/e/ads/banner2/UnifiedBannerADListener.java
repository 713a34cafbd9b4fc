// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError e);
    void onADReceive();
    void onADExposure();
    void onADClicked();
    void onADLeftApplication();
    void onADClosed();
}
