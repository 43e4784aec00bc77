package com.tencent.ysdk.module.user;

/**
 * Stand-in for the YSDK sign-in service's login result: its flag (0 is success) and login type.
 */
public class UserLoginRet {
    public int flag;
    private final int mLoginType;

    public UserLoginRet(int flag, int loginType) {
        this.flag = flag;
        mLoginType = loginType;
    }

    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", loginType=" + mLoginType + "}";
    }
}
