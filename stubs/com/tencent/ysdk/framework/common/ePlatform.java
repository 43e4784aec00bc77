package com.tencent.ysdk.framework.common;

/**
 * Stand-in for the YSDK sign-in service's platforms: the one the project uses, and its login
 * type.
 */
public enum ePlatform {
    Guest(2);

    private final int mLoginType;

    ePlatform(int loginType) {
        mLoginType = loginType;
    }

    public int getLoginType() {
        return mLoginType;
    }
}
