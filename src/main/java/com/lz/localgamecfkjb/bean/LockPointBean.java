/*
 * Describes one lockable scene: its key, display name, lock type code ("1" ad, "2" VIP, as in
 * Config.LockType) and whether it is unlocked. StartAppConfigBean carries a list of these in
 * locked_points. isUnlock starts false until set.
 */
package com.lz.localgamecfkjb.bean;

public class LockPointBean {
    /**
     * 是否已经解锁了
     */
    private boolean isUnlock;
    private String scene;
    private String scenename;
    /**
     * 1广告点 2vip点
     */
    private String locktype;

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }
}
