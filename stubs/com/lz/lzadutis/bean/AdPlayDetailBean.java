package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): one entry of the stored
 * ad config (kept as JSON by Gson): ad type ("jl", "kp", "qp", "cp") and platform ("plat_csj", ...).
 */
public class AdPlayDetailBean {
    private int targetPlayCount;
    private int hasPlayCount;
    private String type;
    private int oritation;
    private String plat;

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }
}
