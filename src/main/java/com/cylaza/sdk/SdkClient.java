/*
 * Implements the proxy's ISdkClient hooks by forwarding each of them on. Application startup
 * stores the Application and hands it to ResourceUtil; activity lifecycle, exit and login-related
 * calls go to App, and ad calls go to Ads. Activity creation and init both call App before Ads, so
 * App holds the activity first. isMusicEnable and onMoreGame go to the base class, so App's
 * versions of these are not reached from here.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;

public class SdkClient extends ISdkClient {
    /**
     * Set by the application-level onCreate.
     */
    static private Application _app;

    @Override
    public void onCreate(Application app) {
        _app = app;
        ResourceUtil.setContext(app);
    }

    @Override
    public void attachBaseContext(Application app, Context context) {
        super.attachBaseContext(app, context);
    }

    @Override
    public void onCreate(Activity activity) {
        // App stores the activity, registers the YSDK listeners and starts a guest login before
        // Ads.onCreate runs.
        App.onCreate(activity);
        Ads.onCreate(activity);
    }
    @Override
    public void onActive(Activity activity) {}
    @Override
    public void onPause(Activity activity) {
        App.onPause(activity);
    }
    @Override
    public void onResume(Activity activity) {
        App.onResume(activity);
    }
    @Override
    public void onDestroy() {
        // App.onDestroy() passes its stored activity to its empty per-activity hook.
        App.onDestroy();
        Ads.onDestroy();
    }
    @Override
    public void onStop() {
        // Base-class handling runs before App's; onRestart keeps the same order.
        super.onStop();
        App.onStop();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        App.onRestart();
    }
    @Override
    public void onNewIntent(Intent intent) {
        App.onNewIntent(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here lets App arm its login timeout and pass the result on to YSDK.
        App.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Activity activity) {
        App.init(activity);
        Ads.init(activity);
    }

    @Override
    public boolean isMusicEnable(Activity activity) {
        // Returns the base-class answer, not App.isMusicEnable.
        return super.isMusicEnable(activity);
    }

    @Override
    public void onMoreGame(Activity activity) {
        // Goes to the base class; App.onMoreGame is not called.
        super.onMoreGame(activity);
    }

    @Override
    public void onExit(Activity activity, OnExitListener onExitListener) {
        // App shows the exit confirmation dialog and calls the listener from its buttons.
        App.onExit(activity, onExitListener);
    }

    @Override
    public void loadBannerAd(Activity activity, AdPosition adPosition, OnAdListener onAdListener) {
        Ads.loadBannerAd(activity, adPosition, onAdListener);
    }

    @Override
    public boolean isBannerAdLoaded(Activity activity) {
        return Ads.isBannerAdLoaded(activity);
    }

    @Override
    public void showBannerAd(Activity activity) {
        Ads.showBannerAd(activity);
    }

    @Override
    public void hideBannerAd(Activity activity) {
        Ads.hideBannerAd(activity);
    }

    @Override
    public void destroyBannerAd(Activity activity) {
        Ads.destroyBannerAd(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, OnAdListener onAdListener) {
        Ads.loadInterstitialAd(activity, onAdListener);
    }

    @Override
    public boolean isInterstitialAdLoaded(Activity activity) {
        return Ads.isInterstitialAdLoaded(activity);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        Ads.showInterstitialAd(activity);
    }

    @Override
    public void destroyInterstitialAd(Activity activity) {
        Ads.destroyInterstitialAd(activity);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, OnAdListener onAdListener) {
        Ads.loadRewardVideoAd(activity, onAdListener);
    }

    @Override
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return Ads.isRewardVideoAdLoaded(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Ads.showRewardVideoAd(activity);
    }

    @Override
    public void destroyRewardVideoAd(Activity activity) {
        Ads.destroyRewardVideoAd(activity);
    }
}
