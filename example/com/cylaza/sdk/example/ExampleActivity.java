/*
 * Shows how a host activity drives SdkClient: it stores the privacy flag and the ad config with
 * SdkProxy.setAppInfo, starts the client first for the application and then for this activity, and
 * loads the three ad kinds with listeners that only log. Three buttons show the ads, with the
 * banner button switching between show and hide. Back goes through the client's exit dialog, and
 * each lifecycle callback is passed on to the client.
 */
package com.cylaza.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

/**
 * The host game's activity: it sets the host's app info and calls SdkClient as the host's proxy does.
 */
public class ExampleActivity extends Activity {
    private static final String TAG = "Example";
    private final SdkClient client = new SdkClient();
    /**
     * Tracks only what the Banner button last asked for, not whether a banner is loaded or
     * visible; it starts false, so the first press shows.
     */
    private boolean bannerShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before client.onCreate(this), which copies the exact value "true" into the
        // "protocol" app info, as AppTest shows.
        SdkProxy.setAppInfo("privacy", "true");
        // The "tx" block holds the position ids the ads load with. Without it, AdsTest shows every
        // ad call returning at once, and "bannerad_position" set to "false" would move the banner
        // to the top.
        SdkProxy.setAppInfo("config.ability.fee", "{\"tx\":{\"bannerad_posid\":\"banner-1\","
                + "\"interstitialad_posid\":\"interstitial-1\",\"rewardvideoad_posid\":\"reward-1\","
                + "\"bannerad_position\":\"true\",\"interstitialad_interval\":3}}");
        // The application-level calls come first, as in SdkTest; onCreate with the application
        // hands its context to ResourceUtil.
        client.attachBaseContext(getApplication(), getApplication().getBaseContext());
        client.onCreate(getApplication());

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(button("Banner", new View.OnClickListener() {
            public void onClick(View v) {
                if (bannerShown) {
                    client.hideBannerAd(ExampleActivity.this);
                } else {
                    client.showBannerAd(ExampleActivity.this);
                }
                bannerShown = !bannerShown;
            }
        }));
        buttons.addView(button("Interstitial", new View.OnClickListener() {
            public void onClick(View v) {
                client.showInterstitialAd(ExampleActivity.this);
            }
        }));
        buttons.addView(button("Reward video", new View.OnClickListener() {
            public void onClick(View v) {
                client.showRewardVideoAd(ExampleActivity.this);
            }
        }));
        setContentView(buttons);

        // Runs after the application-level start and before the loads, the same order SdkTest
        // uses; it also starts the guest login.
        client.onCreate(this);
        // An empty AdPosition is passed; the banner's placement comes from the config.
        client.loadBannerAd(this, new AdPosition(), new LogListener("banner"));
        client.loadInterstitialAd(this, new LogListener("interstitial"));
        client.loadRewardVideoAd(this, new LogListener("reward video"));
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity finishes only when the client's
        // dialog is confirmed.
        client.onExit(this, new OnExitListener() {
            public void onExitCancel() {
                Log.i(TAG, "exit cancelled");
            }

            public void onExitConfirm() {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        client.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        client.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        client.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        client.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        client.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        client.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The client is ended before super; AdsTest shows this destroys all three ads and stops
        // pending retries.
        client.onDestroy();
        super.onDestroy();
    }

    /** Logs each callback of one ad. */
    private static class LogListener implements OnAdListener {
        private final String ad;

        LogListener(String ad) {
            this.ad = ad;
        }

        public void onAdLoaded() {
            Log.i(TAG, ad + ": loaded");
        }

        public void onAdFailed(String msg) {
            Log.i(TAG, ad + ": failed " + msg);
        }

        public void onAdOpened() {
            Log.i(TAG, ad + ": opened");
        }

        public void onAdStarted() {
            Log.i(TAG, ad + ": started");
        }

        public void onAdRewarded(String name, int amount) {
            Log.i(TAG, ad + ": rewarded " + name + " " + amount);
        }

        public void onAdCompleted() {
            Log.i(TAG, ad + ": completed");
        }

        public void onAdClosed() {
            Log.i(TAG, ad + ": closed");
        }
    }
}
