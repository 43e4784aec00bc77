package com.tencent.ysdk.module.user;

/**
 * Stand-in for the YSDK sign-in service's wakeup result.
 */
public class WakeupRet {
    public int flag;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + "}";
    }
}
