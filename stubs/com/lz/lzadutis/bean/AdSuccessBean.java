package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): the answer to a play
 * request that succeeded, naming the platform, ad type and code id.
 */
public class AdSuccessBean {
    private String plat;
    private String type;
    private String codeid;
    private int clickCnt;

    public AdSuccessBean(String plat, String type, String codeid) {
        this.plat = plat;
        this.type = type;
        this.codeid = codeid;
    }

    public String getType() {
        return type;
    }

    public String getCodeid() {
        return codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
