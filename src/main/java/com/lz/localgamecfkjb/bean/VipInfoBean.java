package com.lz.localgamecfkjb.bean;

/**
 * Reply of getUserVipInfo. Only isvip "1" means VIP; expire_date is shown as sent.
 */
public class VipInfoBean {
    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
