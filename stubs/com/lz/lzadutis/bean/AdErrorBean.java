package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): the answer to a play
 * request that failed. Code -1 means fail silently.
 */
public class AdErrorBean {
    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
