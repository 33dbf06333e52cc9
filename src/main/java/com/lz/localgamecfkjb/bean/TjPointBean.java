/*
 * Pairs a tjid with a tjpath, and StartAppConfigBean holds a list of these as tj_points. Both
 * fields stay null until set.
 */
package com.lz.localgamecfkjb.bean;

public class TjPointBean {

    private String tjpath;

    private String tjid;

    public String getTjid() {
        return tjid;
    }

    public void setTjid(String tjid) {
        this.tjid = tjid;
    }

    public String getTjpath() {
        return tjpath;
    }

    public void setTjpath(String tjpath) {
        this.tjpath = tjpath;
    }
}
