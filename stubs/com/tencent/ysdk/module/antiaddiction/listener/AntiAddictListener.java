// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet antiAddictRet);
    void onTimeLimitNotify(AntiAddictRet antiAddictRet);
}
