/*
 * Summary data for one question category in the list bound by CtbAdapter. It holds the category
 * key mtype, sent as the "mtype" extra, its display name, and its error and total counts. The
 * counts default to 0 and are not checked against each other.
 */
package com.lz.localgamecfkjb.bean;

public class CtbItemBean {
    private String mtype;
    private int errorCnt;
    private int totalCnt;
    private String mtype_name;

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getMtype_name() {
        return mtype_name;
    }

    public void setMtype_name(String mtype_name) {
        this.mtype_name = mtype_name;
    }
}
