// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner that shows one solid placeholder once loaded. The last listener given is kept, so that
 * a test can deliver failures and closes.
 */
public class UnifiedBannerView extends View {
    public static UnifiedBannerADListener listener;
    private final UnifiedBannerADListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener adListener) {
        super(activity);
        this.adListener = adListener;
        listener = adListener;
    }

    /**
     * Always reports a received ad on the main looper and never fails, unlike the SDK, which
     * fetches one over the network.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
                adListener.onADReceive();
            }
        });
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
