// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.framework.common;

/** The platforms a player can log in with. */
public enum ePlatform {
    /**
     * YSDK also has QQ and WX platforms.
     */
    None, Guest
}
