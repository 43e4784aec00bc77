package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for the YSDK sign-in service's anti-addiction notice.
 */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal + ", title=" + title
                + ", content=" + content + ", url=" + url + ", ruleFamily=" + ruleFamily + "}";
    }
}
