// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.module.user;

/** A login answer or record: ret 0 when it holds a login; flag 0 for a successful login. */
public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
}
