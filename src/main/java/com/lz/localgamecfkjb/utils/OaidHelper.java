package com.lz.localgamecfkjb.utils;

import android.content.Context;

/**
 * Asks for the device's OAID. No OAID provider exists on this platform, so it reports at once that
 * no id is available (an empty id) and sign-in goes on without it.
 */
public class OaidHelper {
    private AppIdsUpdater mAppIdsUpdater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context, String cert) {
        mAppIdsUpdater.OnIdsAvalid("");
    }
}
