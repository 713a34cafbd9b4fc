// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * An interstitial that opens and closes at once. A show must match its load: show() after loadAD(),
 * showFullScreenAD() after loadFullScreenAD(); anything else fails with onNoAD. The last listener
 * given is kept, so that a test can deliver failures.
 */
public class UnifiedInterstitialAD {
    public static UnifiedInterstitialADListener listener;
    private final UnifiedInterstitialADListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** How the loaded ad was loaded: null when none is loaded. */
    private Boolean loadedFullScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener adListener) {
        this.adListener = adListener;
        listener = adListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean fullScreen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadedFullScreen = fullScreen;
                adListener.onADReceive();
            }
        });
    }

    /** 2 for the full-screen video ad, 1 for the regular picture ad. */
    public int getAdPatternType() {
        return Boolean.TRUE.equals(loadedFullScreen) ? 2 : 1;
    }

    /**
     * Ignores the listener, so no video callbacks arrive, unlike the SDK, which reports video
     * progress to it.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void show() {
        show(false);
    }

    public void showFullScreenAD(Activity activity) {
        show(true);
    }

    /**
     * Shows nothing and sends open, exposure and close at once, where the SDK shows the ad until
     * the player closes it.
     */
    private void show(final boolean fullScreen) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedFullScreen == null || loadedFullScreen != fullScreen) {
                    adListener.onNoAD(new AdError("no ad loaded for this show"));
                    return;
                }
                loadedFullScreen = null;
                adListener.onADOpened();
                adListener.onADExposure();
                adListener.onADClosed();
            }
        });
    }

    public void destroy() {
        loadedFullScreen = null;
    }
}
