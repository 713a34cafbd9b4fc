// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.module.user;

/** A wake-up from another app: flag 3301 asks for a login. */
public class WakeupRet {
    public int flag;
    public int platform;
}
