// Stand-in for the game host's proxy, which loads this adapter; the real one ships with the host.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The client interface that the host's proxy creates and calls.
 */
public abstract class ISdkClient {
    public abstract void onCreate(Application app);

    /** Keeps the application's base context for SdkProxy. */
    public void attachBaseContext(Application app, Context context) {
        SdkProxy.context = context;
    }

    public abstract void onCreate(Activity activity);
    public abstract void onActive(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onDestroy();

    public void onStop() {
    }

    public void onRestart() {
    }

    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void init(Activity activity);

    public boolean isMusicEnable(Activity activity) {
        return true;
    }

    public void onMoreGame(Activity activity) {
    }

    public abstract void onExit(Activity activity, OnExitListener onExitListener);
    public abstract void loadBannerAd(Activity activity, AdPosition adPosition, OnAdListener onAdListener);
    public abstract boolean isBannerAdLoaded(Activity activity);
    public abstract void showBannerAd(Activity activity);
    public abstract void hideBannerAd(Activity activity);
    public abstract void destroyBannerAd(Activity activity);
    public abstract void loadInterstitialAd(Activity activity, OnAdListener onAdListener);
    public abstract boolean isInterstitialAdLoaded(Activity activity);
    public abstract void showInterstitialAd(Activity activity);
    public abstract void destroyInterstitialAd(Activity activity);
    public abstract void loadRewardVideoAd(Activity activity, OnAdListener onAdListener);
    public abstract boolean isRewardVideoAdLoaded(Activity activity);
    public abstract void showRewardVideoAd(Activity activity);
    public abstract void destroyRewardVideoAd(Activity activity);
}
