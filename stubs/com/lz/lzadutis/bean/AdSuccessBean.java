package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): the answer to a play
 * request that succeeded, naming the ad type and code id.
 */
public class AdSuccessBean {
    private String type;
    private String codeid;

    public AdSuccessBean(String type, String codeid) {
        this.type = type;
        this.codeid = codeid;
    }

    public String getType() {
        return type;
    }

    public String getCodeid() {
        return codeid;
    }

    /** No ad is shown, so none is clicked. */
    public int getClickCnt() {
        return 0;
    }
}
