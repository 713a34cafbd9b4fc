// Stand-in for the ad SDK, which can't be had here: it serves no ads, only plain placeholders.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/**
 * A reward video that plays to its end at once. The last listener given is kept, so that a test can
 * deliver failures.
 */
public class RewardVideoAD {
    public static RewardVideoADListener listener;
    private final RewardVideoADListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener adListener) {
        this.adListener = adListener;
        listener = adListener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onADLoad();
                adListener.onVideoCached();
            }
        });
    }

    /**
     * Plays nothing: every callback arrives in one main-looper turn, where the SDK plays the video
     * and calls them as it runs.
     */
    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    adListener.onError(new AdError("no video loaded"));
                    return;
                }
                loaded = false;
                adListener.onADShow();
                adListener.onADExpose();
                adListener.onReward(new HashMap<String, Object>());
                adListener.onVideoComplete();
                adListener.onADClose();
            }
        });
    }
}
