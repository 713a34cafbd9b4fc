/*
 * Wraps three ad types from the qq.e ad library behind static methods: a banner, an interstitial
 * and a rewarded video, each configured from a JSON string fetched through SdkProxy. onCreate must
 * run before any other call, because it creates the main-looper Handler that every load, hide and
 * destroy posts to, and it reads the position ids that the load and show methods check. Each loadX
 * posts a task that builds the ad object on first use and then requests an ad. The ad object's
 * listener records load state in static flags, forwards events to the caller's OnAdListener and
 * schedules its own reload after a failure or a close. The show methods decide from those flags,
 * the shared isAdShow flag and, for interstitials, a minimum interval, while the isXLoaded methods
 * only report the flags.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class Ads {
    private static final String                TAG                            = "Ads";
    /**
     * Bound to the activity's main looper in onCreate and null until then; load, hide and destroy
     * calls all dereference it.
     */
    private static Handler                     _handler                       = null;
    private static Activity                    _activity                      = null;

    /**
     * Shared between interstitial and rewarded ads: an interstitial opening or showRewardVideoAd
     * sets it, and either one closing clears it. While it is true, showInterstitialAd does
     * nothing.
     */
    private static boolean                     isAdShow                       = false;
    /**
     * Wall-clock milliseconds of the last interstitial show. It starts at 0, so the first show
     * normally passes the interval check.
     */
    private static long                        lastShowInterstitialAd;
    /**
     * The child of mBannerView, looked up by id, that holds the banner view.
     */
    private static FrameLayout                 mBannerContainer               = null;
    /**
     * The inflated wrapper added over the activity's content; null means the next createBannerAd
     * must inflate and add a new one.
     */
    private static View                        mBannerView                    = null;
    private static UnifiedBannerView           mBannerAd                      = null;
    private static UnifiedInterstitialAD       mInterstitialAd                = null;
    private static RewardVideoAD               mRewardVideoAd                 = null;

    /**
     * Set true only by the banner's onADReceive, and cleared by loadBannerAd, onADClosed and
     * destroyBannerAd.
     */
    private static boolean                     mIsBannerAdLoaded              = false;

    private static boolean                     mIsInterstitialAdLoaded        = false;

    private static boolean                     mIsRewardVideoAdLoaded         = false;

    /**
     * Remembers the last show or hide request, so a banner that finishes loading later is shown or
     * hidden to match.
     */
    private static boolean                     mMustShowBannerAd              = false;

    /**
     * An empty or missing id turns that ad type off: its create, load and show methods return at
     * once.
     */
    private static String                      mBannerAd_PosId;
    private static String                      mInterstitialAd_PosId;
    private static String                      mRewardVideoAd_PosId;
    // 0 = bottom, 1 = top
    private static int                         mBannerAd_Position             = 0;
    /**
     * Minimum gap between interstitial shows, in seconds; onCreate defaults it to 3.
     */
    private static int                         mInterstitialAd_Interval;
    /**
     * 1 selects the full-screen load and show calls, and 0 selects the plain ones.
     */
    private static int                         mInterstitialAd_Type           = 0;

    private static AdPosition                  mBannerPosition;
    private static OnAdListener                mBannerAdListener              = null;

    private static AlertDialog                 mAlertDialog = null;
    private static AdPosition			              mAdPositon;
	/**
	 * Only stores the activity. It neither creates _handler nor reads the config, so it cannot
	 * stand in for onCreate.
	 */
	public static void init(final Activity activity) {
		_activity = activity;
	}

    public static void onCreate(final Activity activity) {
        _activity = activity;
        _handler = new Handler(_activity.getMainLooper());
        try {
            // Only the "tx" object of the config is read. If it is absent, every position id stays
            // null, which TextUtils.isEmpty treats like empty, so all three ad types stay off.
            String sdkconfig = SdkProxy.getAppInfo(".","config.ability.fee");
            JSONObject config = new JSONObject(sdkconfig);
            if (config.optJSONObject("tx")!=null) {
                JSONObject tx = config.getJSONObject("tx");
                mInterstitialAd_PosId = tx.optString("interstitialad_posid","");
                mRewardVideoAd_PosId = tx.optString("rewardvideoad_posid","");
                mBannerAd_PosId = tx.optString("bannerad_posid","");
                // The value "true", which is also the default, maps to 0 (bottom); any other
                // string maps to 1 (top), so for example "false" places the banner at the top.
                mBannerAd_Position = "true".equals(tx.optString("bannerad_position","true")) ? 0 : 1;
                mInterstitialAd_Interval = tx.optInt("interstitialad_interval",3);
                // Only the exact string "true" selects full-screen. A missing key gives "", which
                // yields type 0.
                mInterstitialAd_Type = "true".equals(tx.optString("interstitialad_type","")) ? 1 : 0;
            }
        } catch (Exception e) {
            // A malformed config string lands here. Fields assigned before the failure keep their
            // new values, and the rest keep their previous ones.
            e.printStackTrace();
        }
    }


    /**
     * Pending loads, retries and reloads are dropped first. The destroys are only posted, so the ad
     * objects are still set when this method returns.
     */
    public static void onDestroy()
    {
        _handler.removeCallbacksAndMessages(null);
        destroyBannerAd(_activity);
        destroyInterstitialAd(_activity);
        destroyRewardVideoAd(_activity);
    }

/*
    ---------------------------------------------------------------------------
    BANNER AD
    --------------------------------------------------------------------------- */
    private static void createBannerAd(final Activity activity, final AdPosition position, final OnAdListener listener) {
        if(TextUtils.isEmpty(mBannerAd_PosId))return;
        try
        {
            // The listener captures activity, position and listener. Every retry and reload for
            // this banner reuses them until the banner object is destroyed and recreated.
            mBannerAd = new UnifiedBannerView(activity,mBannerAd_PosId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError e) {
                    String errmsg = "";
                    if (e!=null) {
                        errmsg = e.getErrorMsg();
                    }
                    Log.e(TAG, "onAdFailed:errMsg=" + errmsg);
                    if (listener!=null) {
                        listener.onAdFailed(errmsg);
                    }
                    // Retries 10 s after a failure. The banner object is kept, so loadBannerAd
                    // simply calls loadAD on it again.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd(activity, position, listener);
                        }
                    }, 10000);
                }

                @Override
                public void onADReceive() {
                    Log.e(TAG, "onADReceive");
                    mIsBannerAdLoaded = true;
                    if (listener!=null) {
                        listener.onAdLoaded();
                    }
                    // showBannerAd and hideBannerAd both post to _handler, so the wrapper's
                    // visibility changes on a later main-loop pass. mMustShowBannerAd is rewritten
                    // with the value it already holds.
                    if (mMustShowBannerAd) {
                        showBannerAd(activity);
                    } else {
                        hideBannerAd(activity);
                    }
                }

                @Override
                public void onADExposure() {
                    Log.e(TAG, "onADExposure");
                    if (listener!=null) listener.onAdOpened();
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG, "onAdClick");
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    Log.e(TAG, "onAdClose");
                    if(mBannerView!=null)
                    {
                        mBannerView.setVisibility(View.GONE);
                        mBannerView = null;
                    }

                    mIsBannerAdLoaded = false;
                    // The destroy is posted, so it runs before the reload queued 30 s later. That
                    // reload then finds mBannerAd null and builds a fresh banner and wrapper.
                    destroyBannerAd(activity);
                    if (listener!=null) listener.onAdClosed();
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd(activity, position, listener);
                        }
                    }, 30000);
                }
            });
            // The wrapper view is inflated, added to the activity and given the banner only while
            // mBannerView is null. onADClosed and destroyBannerAd clear it so the next create builds
            // a fresh one.
            if(mBannerView == null)
            {
                // The layout and the container are resolved by name at runtime. The app must ship
                // a layout named _activity_banner that contains a view with id ad_container.
                int layoutid = activity.getResources().getIdentifier("_activity_banner","layout",activity.getPackageName());
                mBannerView = LayoutInflater.from(activity).inflate(layoutid,null);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                param.topMargin = 0;
                param.gravity = (mBannerAd_Position == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;

                // addContentView overlays the wrapper on the activity's existing content, so the
                // gravity set above pins it to the top or bottom edge, horizontally centred.
                activity.addContentView(mBannerView,param);
                int containerid = activity.getResources().getIdentifier("ad_container","id",activity.getPackageName());
                mBannerContainer = mBannerView.findViewById(containerid);

                Point outSize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(outSize);

                // The banner's width is the shorter screen side and its height is that width
                // divided by 6.4, giving the same size in either orientation. For a 1080 x 2340
                // screen this gives 1080 x 169, since 168.75 rounds to 169.
                int realW = Math.min(outSize.x, outSize.y);
                int realH = Math.round(realW / 6.4f);
                param = new FrameLayout.LayoutParams(realW,realH);
                mBannerContainer.addView(mBannerAd, param);

                // The wrapper starts INVISIBLE, still taking layout space, until a load succeeds
                // and a show has been requested.
                mBannerView.setVisibility(View.INVISIBLE);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts so that creation and the load request run on the main thread. The loaded flag is
     * cleared first, so isBannerAdLoaded reports false until this load's onADReceive.
     */
    public static void loadBannerAd(final Activity activity,final AdPosition position,final OnAdListener listener)
    {
        if(TextUtils.isEmpty(mBannerAd_PosId))return;
        _handler.post(new Runnable() {
            public void run() {
                Log.e(TAG, "loadBannerAd");
                mIsBannerAdLoaded = false;
                mBannerPosition = position;
                // The ad object is created only once. Later calls reuse it along with the listener
                // captured at creation, so a different listener passed here receives no callbacks.
                if(mBannerAd == null)
                {
                    createBannerAd(activity,position,listener);
                }
                if(mBannerAd != null && !mIsBannerAdLoaded)
                {
                    mBannerAd.loadAD();
                }
            }
        });
    }
    public static boolean isBannerAdLoaded(final Activity activity) {
        return mIsBannerAdLoaded;
    }
    /**
     * Records the request even when nothing has loaded yet, so onADReceive shows the banner as
     * soon as it arrives.
     */
    public static void showBannerAd(final Activity activity) {
        if(TextUtils.isEmpty(mBannerAd_PosId))return;
        _handler.post(new Runnable() {
            public void run() {
                Log.e(TAG, "showBannerAd");
                mMustShowBannerAd = true;
                if (mBannerView != null && mIsBannerAdLoaded) {
                    mBannerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    public static void hideBannerAd(final Activity activity)
    {
        // Has no position-id check, so it only touches the flag when banners are off. It uses
        // INVISIBLE rather than GONE, so showBannerAd can reveal the same wrapper again.
        _handler.post(new Runnable() {
            public void run() {
                mMustShowBannerAd = false;
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    public static void destroyBannerAd(final Activity activity)
    {
        // Queued like the other banner calls, so it runs after any load or show already posted.
        _handler.post(new Runnable() {
            public void run() {

                if(mBannerAd != null)
                {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                if(mBannerView != null)
                {
                    // The wrapper is hidden and forgotten rather than removed, and the next
                    // createBannerAd inflates and adds a new one.
                    mBannerView.setVisibility(View.GONE);
                    mBannerView = null;
                }
                mIsBannerAdLoaded = false;
            }
        });
    }

/*********************************************************************************************************************************
* INTERSTITIAL AD
**********************************************************************************************************************************/
    private static void createInterstitialAd(final Activity activity, final OnAdListener listener)
    {
        if(TextUtils.isEmpty(mInterstitialAd_PosId))return;
        try
        {
            // As with the banner, this listener keeps the activity and listener passed at creation
            // for all later retries and reloads.
            mInterstitialAd = new UnifiedInterstitialAD(activity, mInterstitialAd_PosId, new UnifiedInterstitialADListener() {
                @Override
                public void onNoAD(AdError e) {
                    String errmsg = "";
                    if (e!=null) {
                        errmsg = e.getErrorMsg();
                    }
                    Log.d(TAG, "onAdFailed:errMsg=" + errmsg);
                    if (listener!=null) {
                        listener.onAdFailed(errmsg);
                    }
                    // Retries the same object 10 s after a failure.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd(activity, listener);
                        }
                    }, 10000);
                }

                @Override
                public void onADReceive() {
                    Log.d(TAG, "onAdReady");
                    mIsInterstitialAdLoaded = true;
                    if (listener!=null) listener.onAdLoaded();
                    // Only for ad pattern type 2, a media listener is attached to the loaded ad,
                    // and all of its callbacks are empty.
                    if (mInterstitialAd.getAdPatternType()==2) {
                        mInterstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                            @Override
                            public void onVideoReady(long l) {
                            }
                            @Override
                            public void onVideoLoading() {
                            }
                            @Override
                            public void onVideoStart() {
                            }
                            @Override
                            public void onVideoPause() {
                            }
                            @Override
                            public void onVideoComplete() {
                            }
                            @Override
                            public void onVideoError(AdError e) {
                            }
                            @Override
                            public void onVideoPageOpen() {

                            }
                            @Override
                            public void onVideoPageClose() {

                            }
                            @Override
                            public void onVideoInit() {

                            }
                        });
                    }
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADOpened() {
                    Log.d(TAG, "onAdShow");
                    // Setting isAdShow on open blocks further interstitial shows until onADClosed
                    // clears it.
                    isAdShow = true;
                    if (listener!=null) listener.onAdOpened();
                }

                @Override
                public void onADClicked() {
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    Log.d(TAG, "onAdClose");
                    isAdShow = false;
                    if (listener!=null) listener.onAdClosed();
                    mIsInterstitialAdLoaded = false;
                    // After a close, the loaded flag is cleared and a fresh load of the same
                    // object is queued 3 s later.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd(activity, listener);
                        }
                    }, 3000);
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }
            });

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void loadInterstitialAd(final Activity activity,final OnAdListener listener)
    {
        if(TextUtils.isEmpty(mInterstitialAd_PosId))return;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"loadInterstitialAd");
                // Cleared before loading, so isInterstitialAdLoaded stays false until onADReceive
                // sets it.
                mIsInterstitialAdLoaded = false;
                if(mInterstitialAd == null)
                {
                    createInterstitialAd(activity,listener);
                }
                if(mInterstitialAd != null)
                {
                    // The load call pairs with the show call chosen by the same type in
                    // showInterstitialAd: type 1 uses loadFullScreenAD and showFullScreenAD, and
                    // type 0 uses loadAD and show.
                    if (mInterstitialAd_Type==1) {
                        mInterstitialAd.loadFullScreenAD();
                    } else {
                        mInterstitialAd.loadAD();
                    }
                }
            }
        });
    }
    public static boolean isInterstitialAdLoaded(final Activity activity) {
        return mIsInterstitialAdLoaded;
    }
    public static void showInterstitialAd(final Activity activity) {
        if(TextUtils.isEmpty(mInterstitialAd_PosId))return;
        // Uses runOnUiThread rather than _handler. It runs at once when already on the UI thread
        // instead of queuing behind pending posted tasks.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.e(TAG,"showInterstitialAd");
                if (!isAdShow && mInterstitialAd != null) {
                    // With the default interval of 3, a call 2500 ms after the last show fails
                    // 2500 >= 3000 and is dropped without a callback. A call at 3000 ms or later
                    // shows the ad and restarts the timer.
                    if (System.currentTimeMillis() - lastShowInterstitialAd >= mInterstitialAd_Interval*1000) {
                        lastShowInterstitialAd = System.currentTimeMillis();
                        if (mInterstitialAd_Type==1) {
                            mInterstitialAd.showFullScreenAD(activity);
                        } else {
                            mInterstitialAd.show();
                        }
                    }
                }
            }
        });
    }
    public static void destroyInterstitialAd(final Activity activity)
    {
        // Posted to _handler, so it runs after any queued load. The next loadInterstitialAd then
        // creates a new UnifiedInterstitialAD.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if(mInterstitialAd != null)
                {
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                }
                mIsInterstitialAdLoaded = false;
            }
        });
    }
/*
* 激励视频广告
* */
    private static void createRewardVideoAd(final Activity activity, final OnAdListener listener)
    {
        if(TextUtils.isEmpty(mRewardVideoAd_PosId))return;
        try {
            // The listener captures the activity and listener given to the first load. Retries and
            // reloads keep using them.
            mRewardVideoAd = new RewardVideoAD(activity, mRewardVideoAd_PosId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    Log.e(TAG,"rewardVideo onADLoad");
                    mIsRewardVideoAdLoaded = true;
                    if (listener!=null) listener.onAdLoaded();
                }

                @Override
                public void onVideoCached() {
                    Log.e(TAG,"rewardVideo onVideoCached");
                }

                @Override
                public void onADShow() {
                    Log.e(TAG,"rewardVideo onADShow");
                    if (listener!=null) listener.onAdOpened();
                }

                @Override
                public void onADExpose() {
                    Log.e(TAG,"rewardVideo onADExpose");
                    // onADShow maps to onAdOpened, and onADExpose maps to onAdStarted.
                    if (listener!=null) listener.onAdStarted();
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    Log.e(TAG,"rewardVideo onReward");
                    // The reward map is not forwarded: the caller always receives an empty name
                    // and an amount of 0.
                    if (listener!=null) listener.onAdRewarded("",0);
                }

                @Override
                public void onADClick() {
                    Log.e(TAG,"rewardVideo onAdClick ");
                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG,"rewardVideo onVideoComplete");
                    if (listener!=null) listener.onAdCompleted();
                }

                @Override
                public void onADClose() {
                    Log.e(TAG,"rewardVideo onADClose ");
                    // Clearing isAdShow here also re-enables interstitial shows, because
                    // showRewardVideoAd set the same flag.
                    isAdShow = false;
                    if (listener!=null) listener.onAdClosed();
                    // After a close, a new load of the same object is queued 3 s later, and the
                    // flag stays false until its onADLoad.
                    mIsRewardVideoAdLoaded = false;
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardVideoAd(activity, listener);
                        }
                    }, 3000);
                }

                @Override
                public void onError(AdError e) {
                    String errmsg = "";
                    if (e!=null) {
                        errmsg = e.getErrorMsg();
                    }
                    Log.e(TAG,"rewardVideo onAdFailed "+errmsg);
                    if (listener!=null) listener.onAdFailed(errmsg);
                    // Retries 10 s after an error, reusing the existing object.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardVideoAd(activity, listener);
                        }
                    }, 10000);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void loadRewardVideoAd(final Activity activity, final OnAdListener listener)
    {
        if(TextUtils.isEmpty(mRewardVideoAd_PosId))return;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"loadRewardVideoAd");
                // Cleared first, so isRewardVideoAdLoaded reports false until this load's
                // onADLoad.
                mIsRewardVideoAdLoaded = false;
                if(mRewardVideoAd == null) {
                    createRewardVideoAd(activity, listener);
                }
                if(mRewardVideoAd != null)
                {
                    mRewardVideoAd.loadAD();
                }
            }
        });
    }
    public static boolean isRewardVideoAdLoaded(final Activity activity) {
        return mIsRewardVideoAdLoaded;
    }
    public static void showRewardVideoAd(final Activity activity) {
        if(TextUtils.isEmpty(mRewardVideoAd_PosId))return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.e(TAG,"showRewardVideoAd");
                // Shows only after onADLoad has set the flag. The flag is cleared only by
                // onADClose, a new load or destroyRewardVideoAd.
                if (mIsRewardVideoAdLoaded) {
                    // Set before showAD, so interstitial shows are blocked from this point until
                    // the rewarded ad's onADClose.
                    isAdShow = true;
                    mRewardVideoAd.showAD();
                }
            }
        });
    }
    public static void destroyRewardVideoAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAd != null) {
                    // The reference is cleared, so the next loadRewardVideoAd builds a new
                    // RewardVideoAD.
                    mRewardVideoAd = null;
                }
                // Cleared even when no ad object existed, so isRewardVideoAdLoaded reports false
                // after any destroy.
                mIsRewardVideoAdLoaded = false;
            }
        });
    }
}
