/*
 * Callback that delivers the UserAccountBean from a bind or login result.
 */
package com.lz.localgamecfkjb.interfac;

import com.lz.localgamecfkjb.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean userAccBean);
}
