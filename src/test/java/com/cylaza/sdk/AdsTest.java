/*
 * Checks the ad half of SdkClient through the shared SdkTest setup: banner size, placement and
 * visibility, reload and retry delays, the interstitial interval and its wait for a reward video,
 * and teardown. Each test starts the client with a "tx" config and drives it with load and show
 * calls. It fires ad callbacks through the listener each ad class keeps in a static field, and
 * advances the virtual clock to reach the timed reloads. Events recorded by recorder() are
 * compared as ordered lists.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends SdkTest {
    private ViewGroup bannerContainer() {
        return activity.findViewById(R.id.ad_container);
    }

    private int bannerVisibility() {
        // The banner view sits in ad_container, whose parent is the wrapper the client shows and
        // hides, so visibility is read on the parent, not on the container.
        return ((View) bannerContainer().getParent()).getVisibility();
    }

    private void loadAll() {
        // A null position is accepted; placement in these tests comes from the config.
        client.loadBannerAd(activity, null, recorder("banner "));
        client.loadInterstitialAd(activity, recorder("interstitial "));
        client.loadRewardVideoAd(activity, recorder("reward "));
    }

    @Test
    public void bannerFillsTheShorterSideAtTheBottomAndShowsAndHides() {
        start("");
        client.loadBannerAd(activity, null, recorder(""));
        idle();
        assertEquals(Collections.singletonList("loaded"), events);
        assertTrue(client.isBannerAdLoaded(activity));
        // A loaded banner stays INVISIBLE until showBannerAd.
        assertEquals(View.INVISIBLE, bannerVisibility());

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The banner fills the shorter side of the display, so the width is the same in portrait
        // and landscape; with a 320-pixel side the height is Math.round(320 / 6.4f) = 50.
        int width = Math.min(size.x, size.y);
        ViewGroup.LayoutParams banner = bannerContainer().getChildAt(0).getLayoutParams();
        assertEquals(width, banner.width);
        assertEquals(Math.round(width / 6.4f), banner.height);
        View wrapper = (View) bannerContainer().getParent();
        // Without "bannerad_position" in the config, the wrapper sits at the bottom.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);

        client.showBannerAd(activity);
        idle();
        assertEquals(View.VISIBLE, bannerVisibility());
        client.hideBannerAd(activity);
        idle();
        assertEquals(View.INVISIBLE, bannerVisibility());
    }

    @Test
    public void bannerShownBeforeLoadAppearsOnReceiveAtTheTopByConfig() {
        // bannerad_position "false" moves the banner to the top, and a show that comes before the
        // load is kept and applied when the banner arrives.
        start(",\"bannerad_position\":\"false\"");
        client.showBannerAd(activity);
        client.loadBannerAd(activity, null, recorder(""));
        idle();
        assertEquals(View.VISIBLE, bannerVisibility());
        View wrapper = (View) bannerContainer().getParent();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
    }

    @Test
    public void bannerRetriesTenSecondsAfterAFailureAndReloadsThirtySecondsAfterAClose() {
        start("");
        client.loadBannerAd(activity, null, recorder(""));
        idle();
        UnifiedBannerADListener banner = UnifiedBannerView.listener;
        // Fires the failure through the listener the loaded banner left in
        // UnifiedBannerView.listener.
        banner.onNoAD(new AdError("no fill"));
        // At 9.9 s only the failure is recorded; the retry load lands at exactly 10 s.
        idleFor(9900);
        assertEquals(Arrays.asList("loaded", "failed no fill"), events);
        idleFor(100);
        assertEquals("loaded", events.get(2));

        View wrapper = (View) bannerContainer().getParent();
        // A close hides the wrapper with GONE rather than INVISIBLE, marks the banner unloaded and
        // removes its view.
        banner.onADClosed();
        idle();
        assertEquals(View.GONE, wrapper.getVisibility());
        assertFalse(client.isBannerAdLoaded(activity));
        assertEquals("the closed banner is destroyed", 0, bannerContainer().getChildCount());
        // The reload after a close waits 30 s: at 29.9 s there are four events, and the fifth
        // arrives at 30 s from a new banner object.
        idleFor(29900);
        assertEquals(4, events.size());
        idleFor(100);
        assertEquals(Arrays.asList("loaded", "failed no fill", "loaded", "closed", "loaded"), events);
        assertNotSame(banner, UnifiedBannerView.listener);
        assertTrue(client.isBannerAdLoaded(activity));
    }

    @Test
    public void interstitialShowsAndReloadsThreeSecondsAfterClose() {
        start("");
        // This show comes before the load and must add no events.
        client.showInterstitialAd(activity);
        client.loadInterstitialAd(activity, recorder(""));
        idle();
        assertTrue(client.isInterstitialAdLoaded(activity));
        client.showInterstitialAd(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        // The reload after the close is due 3 s later, so isInterstitialAdLoaded stays false until
        // then.
        assertTrueOnlyAfter(3000, () -> client.isInterstitialAdLoaded(activity));

        // After destroyInterstitialAd, a show adds nothing.
        client.destroyInterstitialAd(activity);
        idle();
        client.showInterstitialAd(activity);
        idle();
        assertEquals("a show before the load or after the destroy does nothing",
                Arrays.asList("loaded", "opened", "closed", "loaded"), events);
    }

    @Test
    public void interstitialWithinTheIntervalIsDropped() {
        // With an interval of 1000, the second show, 3 s after the first, is dropped; the trailing
        // "loaded" is the reload after the first close.
        start(",\"interstitialad_interval\":1000");
        client.loadInterstitialAd(activity, recorder(""));
        idle();
        client.showInterstitialAd(activity);
        idleFor(3000);
        client.showInterstitialAd(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded"), events);
    }

    @Test
    public void interstitialWaitsWhileARewardVideoShows() {
        // Interval 0 removes the interval as a reason for dropping the show.
        start(",\"interstitialad_interval\":0");
        client.loadInterstitialAd(activity, recorder("interstitial "));
        client.loadRewardVideoAd(activity, recorder("reward "));
        idle();
        events.clear();
        client.showRewardVideoAd(activity);
        // Called while the reward video is showing, this interstitial show is dropped rather than
        // queued: only the later call opens it.
        client.showInterstitialAd(activity);
        idle();
        assertFalse(events.contains("interstitial opened"));
        client.showInterstitialAd(activity);
        idle();
        assertTrue(events.contains("interstitial opened"));
    }

    @Test
    public void fullScreenInterstitialLoadsAndShowsFullScreen() {
        // interstitialad_type "true" selects the full-screen load and show; the callbacks seen are
        // the same as for the plain interstitial.
        start(",\"interstitialad_type\":\"true\"");
        client.loadInterstitialAd(activity, recorder(""));
        idle();
        client.showInterstitialAd(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
    }

    @Test
    public void rewardVideoShowsOnlyWhenLoadedAndReloadsAfterClose() {
        start("");
        client.showRewardVideoAd(activity);
        client.loadRewardVideoAd(activity, recorder(""));
        // Called before the load has completed, this show adds nothing, like the one before the
        // load.
        client.showRewardVideoAd(activity);
        idle();
        assertEquals(Collections.singletonList("loaded"), events);
        assertTrue(client.isRewardVideoAdLoaded(activity));

        client.showRewardVideoAd(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "started", "rewarded '' 0", "completed", "closed"), events);
        // As with the interstitial, the reload comes 3 s after the close.
        assertTrueOnlyAfter(3000, () -> client.isRewardVideoAdLoaded(activity));
    }

    @Test
    public void interstitialAndRewardVideoRetryTenSecondsAfterAFailure() {
        start("");
        client.loadInterstitialAd(activity, recorder("interstitial "));
        client.loadRewardVideoAd(activity, recorder("reward "));
        idle();
        // Drops the load events so the list holds only the failures and retries.
        events.clear();
        UnifiedInterstitialAD.listener.onNoAD(new AdError("no fill"));
        RewardVideoAD.listener.onError(new AdError("timeout"));
        // Both retries wait 10 s and arrive in the order the failures came.
        idleFor(9900);
        assertEquals(Arrays.asList("interstitial failed no fill", "reward failed timeout"), events);
        idleFor(100);
        assertEquals(Arrays.asList("interstitial failed no fill", "reward failed timeout", "interstitial loaded",
                "reward loaded"), events);
    }

    @Test
    public void withoutTxBlockEveryAdCallReturnsAtOnce() {
        startWithConfig("{\"other\":{}}");
        // The static listeners outlive earlier tests, so they are cleared to show that no ad
        // object is created without a "tx" block.
        UnifiedBannerView.listener = null;
        UnifiedInterstitialAD.listener = null;
        RewardVideoAD.listener = null;
        loadAll();
        client.showBannerAd(activity);
        client.showInterstitialAd(activity);
        client.showRewardVideoAd(activity);
        client.hideBannerAd(activity);
        // A minute of virtual time passes without any retry or callback.
        idleFor(60000);
        assertTrue(events.isEmpty());
        assertNull(UnifiedBannerView.listener);
        assertNull(UnifiedInterstitialAD.listener);
        assertNull(RewardVideoAD.listener);
        assertFalse(client.isBannerAdLoaded(activity) || client.isInterstitialAdLoaded(activity)
                || client.isRewardVideoAdLoaded(activity));
    }

    @Test
    public void activityEndDestroysAllThreeAds() {
        start("");
        loadAll();
        idle();
        Object banner = UnifiedBannerView.listener;
        Object interstitial = UnifiedInterstitialAD.listener;
        Object video = RewardVideoAD.listener;
        // A banner failure right before onDestroy would schedule a retry at 10 s. The event count
        // staying at four (three loads and the failure) shows that no retry happens.
        UnifiedBannerView.listener.onNoAD(new AdError("no fill"));
        client.onDestroy();
        idleFor(10000);
        assertEquals(0, bannerContainer().getChildCount());
        assertEquals("no retry after the end", 4, events.size());

        // A second activity gets new ad objects, and the banner attaches to that activity's own
        // container.
        activity = Robolectric.setupActivity(Activity.class);
        client.onCreate(activity);
        loadAll();
        idle();
        assertNotSame(banner, UnifiedBannerView.listener);
        assertNotSame(interstitial, UnifiedInterstitialAD.listener);
        assertNotSame(video, RewardVideoAD.listener);
        assertEquals("the new activity shows the new banner", 1, bannerContainer().getChildCount());
    }
}
