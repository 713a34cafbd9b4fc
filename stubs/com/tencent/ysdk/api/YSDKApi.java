// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A guest login always succeeds; the service's other answers reach the game through the listeners
 * it registered, which are kept here.
 */
public class YSDKApi {
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    /** Whether anti-addiction play timing runs. */
    public static boolean antiAddictGameStarted;
    /** The anti-addiction instructions reported as executed, oldest first. */
    public static final List<AntiAddictRet> executedInstructions = new ArrayList<>();
    /** The request code of the last activity result handed on, -1 before any. */
    public static int lastRequestCode = -1;

    private static ePlatform loginPlatform = ePlatform.None;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    /** Records the login and answers on the main looper with flag 0. */
    public static void login(final ePlatform platform) {
        // Shows no sign-in screen and always succeeds, unlike YSDK, which lets the player sign in
        // and can fail.
        loginPlatform = platform;
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        handler.post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    /** Fills ret from the stored login; without one, ret is 1 and flag 3100 (not logged in). */
    public static void getLoginRecord(UserLoginRet ret) {
        ret.platform = loginPlatform.ordinal();
        boolean loggedIn = loginPlatform != ePlatform.None;
        ret.ret = loggedIn ? 0 : 1;
        ret.flag = loggedIn ? 0 : 3100;
    }

    public static void logout() {
        loginPlatform = ePlatform.None;
    }

    /**
     * Empty here, while YSDK sends the role info to its service.
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long createTime, int level, int fighting, Map<String, String> extra) {
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        antiAddictGameStarted = false;
    }

    /**
     * Only records the instruction, while YSDK reports its execution to the service.
     */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        executedInstructions.add(ret);
    }

    /**
     * Only keeps the request code, while YSDK uses the result in its own login flows.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }
}
