package com.lz.localgamecfkjb.bean;

/**
 * Reply of getUserInfo. headurl and nickname arrive URL-encoded.
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
