/*
 * Callback reporting a level's success or failure, each passing its TiMuBean.
 */
package com.lz.localgamecfkjb.interfac;

import com.lz.localgamecfkjb.bean.TiMuBean;

public interface IOnLevelStatus {
    void onLevelSuccess(TiMuBean curLevel);

    void onLevelFailed(TiMuBean curLevel);
}
