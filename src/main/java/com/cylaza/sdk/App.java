/*
 * Connects a game activity to YSDK guest login, exit confirmation and anti-addiction notices,
 * keeping all state in static fields shared by every caller. onCreate stores the activity, builds
 * a main-looper handler, registers the YSDK listeners in initYSDK and starts a guest login.
 * OnLoginNotify then ends the login attempt, shows the outcome as a toast, and either reports
 * success, reports failure or retries through relogin. relogin logs out and schedules a new login
 * one second later on _handler, so onCreate must have run first. executeInstruction turns
 * anti-addiction notices into a dialog or a web popup, and a flag keeps more than one from showing
 * at a time.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

public class App {
    private static final String TAG = "APP";
    /**
     * The one activity used by toasts, dialogs, resource lookup and relogin; init and onCreate
     * both overwrite it.
     */
    private static Activity _activity;
    private static LoginCallback _loginCallback;
    /**
     * Receives the outcome of a login started through login(): succ on flag 0, or fail with -1 and
     * the mapped message for other flags except 3100 and 3103.
     */
    public interface LoginCallback {
        public void succ();
        public void fail(int code, String msg);
    }
    /**
     * Runs on the activity's main looper; relogin posts its delayed login here, so it is null
     * until onCreate has run.
     */
    private static Handler _handler;

    public static void init(Activity activity) {
        _activity = activity;
    }
    public static void onCreate(Activity activity) {
        _activity = activity;
        _handler = new Handler(_activity.getMainLooper());
        // The privacy entry is compared with the literal "true", so a null or any other value
        // leaves the protocol flag unset.
        if ("true".equals(SdkProxy.getAppInfo(".", "privacy"))) {
            SdkProxy.setAppInfo("protocol", "true");
        }
        // Listeners are registered before the login call so that the first OnLoginNotify reaches
        // this class.
        App.initYSDK(activity);
        // Starting with a null callback means a failed first login goes to relogin instead of to a
        // caller.
        login(activity, null);

    }
    public static void onStart() {

    }
    public static void onResume(Activity activity) {

    }
    public static void onPause(Activity activity) {

    }
    public static void onStop(Activity activity) {

    }
    public static void onDestroy(Activity activity) {

    }
    public static void onRestart() {

    }
    public static void onNewIntent(Intent intent) {

    }
    /**
     * Music is always reported as enabled.
     */
    public static boolean isMusicEnable(Activity activity) {
        return true;
    }

    //更多游戏
    public static void onMoreGame(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    //退出游戏
    public static void onExit(Activity activity, final OnExitListener listener) {
        // The dialog is built on the UI thread so onExit can be called from any thread; the
        // buttons only call the listener, which decides what happens next.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("提示");
                dialog.setMessage("是否退出游戏？");
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitCancel();
                    }
                });
                dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // YSDK is told the game has ended before the listener is told that exit
                        // was confirmed.
                        YSDKApi.setAntiAddictGameEnd();
                        listener.onExitConfirm();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Reads the label resource of the app's own package; any failure, including a label id of 0
     * that makes getString throw, is printed and gives null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            int resID= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(resID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the icon resource id of the app's own package, or 0 if the lookup throws.
     */
    public static synchronized int getAppIcon(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Expects a path of the form R.type.name; the split keeps at most three parts, so
     * "R.layout._pop_window_web_layout" gives type "layout" and name "_pop_window_web_layout".
     * getIdentifier returns 0 when no such resource exists, and with no activity or an empty path
     * the result is 0 without any lookup.
     */
    public static int getResourceId(String path)
    {
        if(_activity == null || TextUtils.isEmpty(path))
            return 0;
        String paths[] = path.split("\\.", 3);
        return _activity.getResources().getIdentifier(paths[2],paths[1], _activity.getPackageName());
    }

    /**
     * Posts to the UI thread so SDK callbacks can call it; does nothing until an activity has been
     * stored.
     */
    public static void showToast(String str){
        if (_activity != null) {
            _activity.runOnUiThread( new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(_activity, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static final int MSG_LOGIN_TIMEOUT = 1001;
    /**
     * 1000 * 30 = 30000 ms, so the login times out 30 seconds after onActivityResult arms it.
     */
    private static final int LOGIN_TIMEOUT = 1000*30;
    /**
     * Built from a callback only, so it binds to the looper of the thread that loads App. A
     * timeout clears isLogining first, because otherwise the login call that relogin schedules
     * would be skipped by its guard.
     */
    private static Handler timeoutHandler = new Handler(new Handler.Callback() {
        // 登录超时后重新登录
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN_TIMEOUT) {
                Log.e(TAG, "登录超时，请重新登录");
                isLogining = false;
                relogin();
            }
            return false;
        }
    });
    // 是否处于登录流程
    private static boolean isLogining = false;
    // 是否登录成功
    private static boolean isLogined = false;
    // 登录平台
    public static ePlatform loginPlatform = ePlatform.None;
    /**
     * Only results that carry this request code show the progress dialog and start the timeout.
     */
    private static int LOGIN_REQ_CODE = 10000;

    // loading对话框
    private static ProgressDialog dialog = null;
    /**
     * 显示loading对话框
     */
    public static void showProgress(final Activity activity) {
        // Any earlier dialog is dismissed first so at most one is on screen; it cannot be
        // cancelled by back or an outside touch, so only dismissProgress removes it.
        dismissProgress();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("登录中...");
        dialog.show();
    }
    /**
     * 取消loading对话框
     */
    public static void dismissProgress() {
        // The reference is kept after dismissal; the next showProgress replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
    * 初始化YSDK
    * @param activity
    */
    private static void initYSDK(Activity activity) {
        // 设置用户相关功能监听
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                // Every notification, successful or not, first logs the result and reports a fixed
                // role that uses the Android ID as its id and the current time in seconds.
                Log.i("YSDK_log", "OnLoginNotify: " + ret.toString());

                // 上报游戏角色
                YSDKApi.reportGameRoleInfo("1", "默认分区",
                        SdkProxy.getAndroidId(), "玩家",
                        System.currentTimeMillis() / 1000, 1, -1, null);

                // The map holds at most one message under a single key; flags not listed leave it
                // empty, so no toast is shown and fail receives null.
                Map<String, String> map = new HashMap<>();
                switch (ret.flag){
                    case 0:
                        map.put("YSDK_log", "登录成功");
                        break;
                    case 3101:
                        map.put("YSDK_log", "您的账号没有进行实名认证，请实名认证后重试");
                        break;
                    case 1001:
                    case 2002:
                        map.put("YSDK_log", "用户取消授权，请重试");
                        break;
                    case 1002:
                        map.put("YSDK_log", "QQ登录失败，请重试");
                        break;
                    case 1003:
                        map.put("YSDK_log", "QQ登录异常，请重试");
                        break;
                    case 1004:
                        map.put("YSDK_log", "手机未安装手Q，请安装后重试");
                        break;
                    case 1005:
                        map.put("YSDK_log", "手机手Q版本太低，请升级后重试");
                        break;
                    case 2000:
                        map.put("YSDK_log", "手机未安装微信，请安装后重试");
                        break;
                    case 2001:
                        map.put("YSDK_log", "手机微信版本太低，请升级后重试");
                        break;
                    case 2003:
                        map.put("YSDK_log", "用户拒绝了授权，请重试");
                        break;
                    case 2004:
                        map.put("YSDK_log", "微信登录失败，请重试");
                        break;
                    case 3100:
                        map.put("YSDK_log", "您尚未登录或者之前的登录已过期，请重试");
                        break;
                    case 3103:
                        map.put("YSDK_log", "您的账号没有进行实名认证，请完成实名认证后重试");
                        break;
                    case 3105:
                        map.put("YSDK_log", "您已退出登录，请重新登录");
                        break;
                }

                // The attempt is over whatever the flag, so the guard is cleared, the pending
                // timeout is cancelled and the progress dialog is closed before any retry starts.
                isLogining = false;
                timeoutHandler.removeMessages(MSG_LOGIN_TIMEOUT);
                dismissProgress();

                if (map.containsKey("YSDK_log")) {
                    Log.e("YSDK_log", map.get("YSDK_log"));
                    showToast(map.get("YSDK_log"));
                }

                // Flag 0 is success; 3100 retries through relogin; 3103 does nothing here, and the
                // register-window close listener below calls relogin when that window closes. Any
                // other flag goes to the caller's fail, or to relogin when login was started
                // without a callback, as onCreate and relogin do.
                if (ret.flag == 0) {
                    isLogined = true;
                    if(_loginCallback != null)
                        _loginCallback.succ();
                    // 登录成功之后,调用YSDKApi.setAntiAddictGameStart()开始游戏监控
                    YSDKApi.setAntiAddictGameStart();
                } else if (ret.flag == 3100) { //登录过期需要重新登录
                    relogin();
                } else if (ret.flag == 3103) {
                    // 未完成实名认证时不回调也不重新登录
                } else {
                    if(_loginCallback != null)
                        _loginCallback.fail(-1, map.get("YSDK_log"));
                    else
                        relogin();
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                Log.i("YSDK_log", "OnWakeupNotify: " + ret.toString());
                // Only flag 3301 acts: it clears the logged-in flag and starts a new guest login
                // with no callback; the other flags are only logged.
                if (3302 == ret.flag) {
                    // 不做处理
                } else if (3303 == ret.flag) {
                    Log.d("YSDK_log", "diff account");
                } else if (3301 == ret.flag) {
                    Log.d("YSDK_log", "need login");
                    isLogined = false;
                    login(activity, null);
                } else {
                    Log.d("YSDK_log", "logout");
                }
            }

            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                Log.i("YSDK_log", "OnRelationNotify: " + relationRet.toString());
            }
        });

        // 崩溃上报回调
        YSDKApi.setBuglyListener(new BuglyListener() {
            // Crash reports get an empty byte array and no extra message.
            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }
        });

        // 防沉迷监听
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                // Notices with a non-zero ret are ignored; every rule family, listed or not, goes
                // to executeInstruction, so the cases differ only in name.
                if (antiAddictRet.ret == 0) {
                    switch (antiAddictRet.ruleFamily) {
                        case "xg_work_noplay":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_work_tip":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_holiday_noplay":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_holiday_tip":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_alltime_noplaytime":
                            executeInstruction(antiAddictRet);
                            break;
                        default:
                            executeInstruction(antiAddictRet);
                            break;
                    }
                }
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                // Handled the same way as login-limit notices: any notice with ret 0 is executed
                // whatever its rule family.
                if (antiAddictRet.ret == 0) {
                    switch (antiAddictRet.ruleFamily) {
                        case "xg_work_noplay":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_work_tip":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_holiday_noplay":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_holiday_tip":
                            executeInstruction(antiAddictRet);
                            break;
                        case "xg_alltime_noplaytime":
                            executeInstruction(antiAddictRet);
                            break;
                        default:
                            executeInstruction(antiAddictRet);
                            break;
                    }
                }
            }
        });

        // 实名注册窗口关闭回调
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                // 弹窗关闭后重新登录
                showToast("请重新登录");
                // Closing the real-name window logs out and schedules a new guest login one second
                // later.
                relogin();
            }
        });

    }

    /**
     * 游客登录，登录流程进行中时不重复发起
     */
    public static void login(Activity activity, LoginCallback loginCallback) {
        // The callback is replaced on every call, even while a login is running, so the outcome
        // goes to the last caller; the guard only stops a second YSDK login request.
        Log.e("YSDK_log", "login");
        _loginCallback = loginCallback;
        if (!isLogining) {
            isLogining = true;
            YSDKApi.login(ePlatform.Guest);
        }
    }

    // 重新登录
    private static void relogin() {
        // Logout comes first so the next guest login starts logged out; the new login runs one
        // second later on _handler with no callback, so a failure there leads to another relogin.
        userLogout();
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login(_activity, null);
            }
        }, 1000);
    }

    // 校验登录记录，失败则退出登录
    public static void userLoginSuc() {
        // Reads the stored login record into a fresh UserLoginRet; a non-zero ret logs out,
        // otherwise the user counts as logged in and anti-addiction timing starts.
        final UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "flag: " + ret.flag);
        Log.d(TAG, "platform: " + ret.platform);
        if (ret.ret != 0) {
            Log.d(TAG, "UserLogin error!!!");
            userLogout();
            return;
        }

        isLogined = true;
        YSDKApi.setAntiAddictGameStart();
    }

    // 退出登录
    public static void userLogout() {
        YSDKApi.logout();
        isLogined = false;
    }

    /**
     * True while an anti-addiction dialog or popup is on screen; it is set before showing and
     * cleared by that notice's button, so notices that arrive meanwhile are dropped.
     */
    public static boolean mAntiAddictExecuteState = false;

    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    //执行防沉迷系统指令
    public static void executeInstruction(final AntiAddictRet antiAddictRet) {
        // modal is captured for the click handlers: a value of 1 forces relogin when the user
        // closes the notice.
        final int modal = antiAddictRet.modal;
        // Types 1 and 2 show a dialog, type 3 a web popup; any other type is ignored and leaves
        // the busy flag unchanged.
        switch (antiAddictRet.type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
                    dialogBuilder.setTitle(antiAddictRet.title);
                    dialogBuilder.setMessage(antiAddictRet.content);
                    dialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (modal == 1) {
                                Log.e(TAG, "强制用户下线");
                                relogin();
                            }
                            changeExecuteState(false);
                        }
                    });
                    // Not cancelable, so only the button clears the busy flag; a back press would
                    // otherwise leave the flag set and block later notices.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                    // The execution is reported with the current time in milliseconds as soon as
                    // the notice is shown.
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    // Layout and view ids are looked up by name at run time through getResourceId.
                    View popView = View.inflate(_activity, App.getResourceId("R.layout._pop_window_web_layout"), null);
                    WebView webView = popView.findViewById(App.getResourceId("R.id.pop_window_webview"));
                    Button closeButton = popView.findViewById(App.getResourceId("R.id.pop_window_close"));
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(antiAddictRet.url);
                    // The popup is a fixed 1000 by 1000 pixels and ignores outside touches, so
                    // only the close button ends it.
                    final PopupWindow popupWindow = new PopupWindow(popView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (modal == 1) {
                                relogin();
                            }
                            // relogin only logs out and posts the later login, so the popup is
                            // still dismissed and the flag cleared here.
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * The no-argument forms pass the stored activity to the empty lifecycle methods above.
     */
    public static void onDestroy() {
        onDestroy(_activity);
    }

    public static void onStop() {
        onStop(_activity);
    }

    /**
     * Every result is forwarded to YSDK; in addition, a LOGIN_REQ_CODE result during a running
     * login shows the progress dialog and restarts the 30-second timeout, which OnLoginNotify
     * cancels.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("App", "onActivityResult " + (data == null ? "null" : data.toString()));
        if (requestCode == LOGIN_REQ_CODE) {
            if(isLogining) {
                showProgress(_activity);

                // 重新开始登录超时计时
                timeoutHandler.removeMessages(MSG_LOGIN_TIMEOUT);
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT);
            }
        }

        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
