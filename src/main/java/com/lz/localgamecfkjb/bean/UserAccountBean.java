package com.lz.localgamecfkjb.bean;

/**
 * Reply of device sign-in (UserReg / AutoLogin) and of WeChat login: status 0 hands out the user id
 * and token the app stores.
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
