package com.tencent.ysdk.module.user;

/**
 * Stand-in for the YSDK sign-in service's relation result, which the project only logs.
 */
public class UserRelationRet {

    @Override
    public String toString() {
        return "UserRelationRet{}";
    }
}
