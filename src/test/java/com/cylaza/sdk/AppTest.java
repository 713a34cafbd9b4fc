/*
 * Checks the login, anti-addiction and helper half of the SDK through App and SdkClient, starting
 * each test from SdkTest's guest-login state. Login answers, wakeups and anti-addiction
 * instructions are injected by calling the listeners the code registered on YSDKApi. Outcomes are
 * read back from toasts, dialogs, the login record, the callback's events, and the instructions
 * and request code YSDKApi recorded. Timed relogins and timeouts are reached by advancing the main
 * looper's virtual clock.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends SdkTest {
    /**
     * Records the login callback as "succ" or "fail <code> <msg>" in the shared events list.
     */
    private final App.LoginCallback callback = new App.LoginCallback() {
        public void succ() {
            events.add("succ");
        }

        public void fail(int code, String msg) {
            events.add("fail " + code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        start("");
    }

    /**
     * Delivers a login answer with the given flag straight to the listener App registered,
     * synchronously, so its toast can be read without idling.
     */
    private static void notifyLogin(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        YSDKApi.userListener.OnLoginNotify(ret);
    }

    /** Logs in with the callback, so that the answers delivered after it reach the callback. */
    private void loginWithCallback() {
        App.login(activity, callback);
        idle();
        // Clears the "succ" from this login so tests see only the answers that follow.
        events.clear();
    }

    private static void assertRelogsInAfterOneSecond() {
        // The failure paths end the login at once and log in again exactly 1 s later.
        assertTrueOnlyAfter(1000, SdkTest::loggedIn);
    }

    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        // Only type, modal, ret and content matter to the tests below: content becomes the dialog
        // message and url the popup's page.
        ret.ruleFamily = "xg_work_tip";
        ret.title = "健康游戏";
        ret.content = "今日游戏时间已到";
        ret.url = "https://example.com/anti-addiction";
        return ret;
    }

    @Test
    public void applicationStartHandsTheContextToResourceUtil() throws Exception {
        // ResourceUtil's field is private, so it is read by reflection; it must hold the
        // application itself.
        Field context = ResourceUtil.class.getDeclaredField("_context");
        context.setAccessible(true);
        assertSame(RuntimeEnvironment.getApplication(), context.get(null));
    }

    @Test
    public void activityStartCopiesPrivacyAndLogsInAsGuest() {
        // The "privacy" value "true" is copied to the "protocol" app info.
        assertEquals("true", SdkProxy.getAppInfo(".", "protocol"));
        assertTrue(loggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(YSDKApi.antiAddictGameStarted);
    }

    @Test
    public void privacyOtherThanTrueIsNotCopied() {
        // Clears the copy made by setUp; the match is case-sensitive, so "TRUE" is not copied.
        SdkProxy.setAppInfo("protocol", null);
        SdkProxy.setAppInfo("privacy", "TRUE");
        client.onCreate(activity);
        assertNull(SdkProxy.getAppInfo(".", "protocol"));
    }

    @Test
    public void initStoresTheActivityAndStartsNoLogin() {
        // Logs out and resets the flags so that init starts from nothing. Init must not log in,
        // but it records the activity that later dialogs are built on.
        clearStaticState();
        Activity other = Robolectric.setupActivity(Activity.class);
        client.init(other);
        idle();
        assertFalse(loggedIn());
        App.executeInstruction(instruction(1, 0));
        assertSame(other, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void loginSuccessCallsBackAndStartsAntiAddiction() {
        // Ends the timing first, so the assertion shows that the login success starts it again.
        YSDKApi.setAntiAddictGameEnd();
        App.login(activity, callback);
        idle();
        assertEquals(Collections.singletonList("succ"), events);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(YSDKApi.antiAddictGameStarted);
    }

    @Test
    public void expiredLoginRelogsInWithoutCallback() {
        loginWithCallback();
        // Flag 3100 toasts its message and relogs in after 1 s without calling the callback.
        notifyLogin(3100);
        assertEquals("您尚未登录或者之前的登录已过期，请重试", ShadowToast.getTextOfLatestToast());
        assertRelogsInAfterOneSecond();
        assertTrue(events.isEmpty());
    }

    @Test
    public void missingRealNameNeitherCallsBackNorRelogsIn() {
        loginWithCallback();
        // Flag 3103 only toasts: after 5 s there is no callback and the login record is unchanged.
        notifyLogin(3103);
        idleFor(5000);
        assertTrue(events.isEmpty());
        assertTrue(loggedIn());
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureWithCallbackReportsItWithoutRelogin() {
        loginWithCallback();
        // Flag 1002 with a callback waiting reports code -1 with the toasted message and does not
        // relog in.
        notifyLogin(1002);
        idleFor(5000);
        assertEquals(Collections.singletonList("fail -1 QQ登录失败，请重试"), events);
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue("no relogin", loggedIn());
    }

    @Test
    public void failureWithoutCallbackRelogsIn() {
        // No callback was passed in this test, so the failure is answered with a relogin 1 s
        // later.
        notifyLogin(2004);
        assertEquals("微信登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertRelogsInAfterOneSecond();
    }

    @Test
    public void activityResultDuringLoginShowsProgressAndTimesOutIntoRelogin() {
        // Swaps in a listener that swallows answers, so the login started below stays in progress;
        // App's listener is put back before the result arrives.
        UserListener appListener = YSDKApi.userListener;
        YSDKApi.userListener = new UserListener() { // a login that hangs: its answer is lost
            public void OnLoginNotify(UserLoginRet ret) { }
            public void OnWakeupNotify(WakeupRet ret) { }
            public void OnRelationNotify(UserRelationRet relationRet) { }
        };
        App.login(activity, null);
        idle();
        YSDKApi.userListener = appListener;
        // A result with request code 10000 during a login is forwarded to YSDKApi and also shows
        // the progress dialog.
        client.onActivityResult(10000, Activity.RESULT_OK, null);
        assertEquals(10000, YSDKApi.lastRequestCode);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("登录中...", Shadows.shadowOf((AlertDialog) progress).getMessage());

        // A second result 20 s in restarts the 30 s timeout. The login still stands 29,999 ms
        // after it; 1 ms later the timeout ends the login, dismisses the progress dialog and
        // relogs in 1 s after.
        idleFor(20000);
        client.onActivityResult(10000, Activity.RESULT_OK, null);
        idleFor(29999);
        assertTrue("the timeout was restarted", loggedIn());
        idleFor(1);
        assertRelogsInAfterOneSecond();
        assertFalse(progress.isShowing());
    }

    @Test
    public void activityResultOutsideLoginOrWithOtherCodeOnlyReachesYsdk() {
        // With no login in progress, code 10000 shows no dialog, code 7 is only forwarded, and no
        // timeout follows.
        client.onActivityResult(10000, Activity.RESULT_OK, null);
        client.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(7, YSDKApi.lastRequestCode);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(60000);
        assertTrue(loggedIn());
    }

    @Test
    public void loginRecordStartsAntiAddictionAndLogoutEndsTheLogin() {
        YSDKApi.setAntiAddictGameEnd();
        // userLoginSuc starts the timing only while a login record exists.
        App.userLoginSuc();
        assertTrue(YSDKApi.antiAddictGameStarted);

        App.userLogout();
        assertFalse(loggedIn());
        YSDKApi.setAntiAddictGameEnd();
        App.userLoginSuc();
        assertFalse(YSDKApi.antiAddictGameStarted);
    }

    @Test
    public void wakeupAskingForLoginStartsAGuestLogin() {
        App.userLogout();
        WakeupRet ret = new WakeupRet();
        // Flag 3302 starts no login; 3301 starts a guest login.
        ret.flag = 3302;
        YSDKApi.userListener.OnWakeupNotify(ret);
        idle();
        assertFalse(loggedIn());

        ret.flag = 3301;
        YSDKApi.userListener.OnWakeupNotify(ret);
        idle();
        assertTrue(loggedIn());
    }

    @Test
    public void limitInstructionShowsOneDialogAtATimeAndIsReported() {
        AntiAddictRet first = instruction(1, 0);
        // A second instruction arriving while the first dialog shows is dropped, not queued: only
        // the first is reported through executedInstructions.
        YSDKApi.antiAddictListener.onLoginLimitNotify(first);
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今日游戏时间已到", Shadows.shadowOf(dialog).getMessage());
        assertEquals(Collections.singletonList(first), YSDKApi.executedInstructions);

        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("知道了", ok.getText().toString());
        ok.performClick();
        // Acknowledging a modal 0 instruction keeps the login; once the dialog is gone, the next
        // instruction is shown and reported.
        idleFor(5000);
        assertTrue("modal 0 keeps the login", loggedIn());
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        assertEquals(2, YSDKApi.executedInstructions.size());
    }

    @Test
    public void instructionWithNonZeroRetOrUnknownTypeIsIgnored() {
        AntiAddictRet failed = instruction(1, 0);
        // A non-zero ret or type 4 shows nothing and reports nothing.
        failed.ret = 1;
        YSDKApi.antiAddictListener.onLoginLimitNotify(failed);
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(4, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(YSDKApi.executedInstructions.isEmpty());
    }

    @Test
    public void modalInstructionRelogsInOnAcknowledge() {
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(1, 1));
        // With modal 1, the acknowledge ends the login and relogs in after 1 s.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertRelogsInAfterOneSecond();
    }

    @Test
    public void webInstructionShowsAPopupClosedByItsButton() {
        // Type 3 opens a popup whose WebView loads the instruction's url, and it is reported like
        // the dialog types.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, 0));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://example.com/anti-addiction", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(1, YSDKApi.executedInstructions.size());

        // While the popup shows, a dialog instruction is dropped; after the popup's close button
        // dismisses it, a new one shows.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        assertNull("dropped while the popup shows", ShadowDialog.getLatestDialog());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheRealNameWindowRelogsIn() {
        // Closing the real-name window toasts and relogs in after 1 s.
        YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertRelogsInAfterOneSecond();
    }

    @Test
    public void exitDialogCancelsOrConfirmsAndEndsTiming() {
        OnExitListener exit = new OnExitListener() {
            public void onExitCancel() {
                events.add("cancel");
            }

            public void onExitConfirm() {
                events.add("confirm " + YSDKApi.antiAddictGameStarted);
            }
        };
        client.onExit(activity, exit);
        // Cancel leaves the timing running; confirm records it as already ended, so the timing
        // stops before onExitConfirm runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(YSDKApi.antiAddictGameStarted);
        client.onExit(activity, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("cancel", "confirm false"), events);
    }

    @Test
    public void lifecycleForwardsRunAndBaseAnswersMusicEnabled() {
        // These forwards only have to run without throwing; the base answer to isMusicEnable is
        // true.
        client.onActive(activity);
        client.onPause(activity);
        client.onResume(activity);
        client.onStop();
        client.onRestart();
        client.onNewIntent(new Intent());
        client.onMoreGame(activity);
        assertTrue(client.isMusicEnable(activity));
    }

    @Test
    public void helpersFindResourcesAppInfoAndShowToasts() {
        // getResourceId resolves a string such as "R.layout._activity_banner" to its id and gives
        // 0 for a name that does not resolve.
        assertEquals(R.layout._activity_banner, App.getResourceId("R.layout._activity_banner"));
        assertEquals(0, App.getResourceId("R.layout.missing"));
        assertEquals(0, App.getResourceId(""));
        assertEquals("SDK", App.getAppName(activity));
        assertEquals(R.drawable.app_icon, App.getAppIcon(activity));
        App.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }
}
