// Stand-in for the YSDK sign-in and anti-addiction service, which can't be had here.
package com.tencent.ysdk.module.antiaddiction.model;

/**
 * An anti-addiction instruction: ret 0 when valid; type 1 or 2 a dialog, 3 a web page at url;
 * modal 1 forces the player off once acknowledged.
 */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
