// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();
    String OnCrashExtMessageNotify();
}
