package com.lz.localgamecfkjb.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Open activities, oldest first (added in BaseActivity.onCreate, removed in finish); main thread only.
 */
public class AppManager {
    private static AppManager mInstance;
    private List<Activity> mActivities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    // The newest open activity of that class, or null.
    public Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass().equals(cls)) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
