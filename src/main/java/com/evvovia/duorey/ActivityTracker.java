/*
 * Keeps a registry of live activities by listening to application lifecycle callbacks.
 * onActivityCreated adds each activity keyed by its hash code, onActivityDestroyed removes it, and
 * getActivities copies the current set into a fresh array. The other callbacks do nothing. It only
 * receives events once passed to Application.registerActivityLifecycleCallbacks.
 */
package com.evvovia.duorey;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private ActivityTracker() {
        // The initial capacity of 5 is only a sizing hint; SparseArray grows as entries are added.
        this.activities = new SparseArray<Activity>(5);
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    ActivityTracker(byte ignored) {
        this();
    }

    /**
     * 存放当前存在的Activity实例
     */
    private final SparseArray<Activity> activities;

    /**
     * 获取应用程序中所有存在的Activity实例
     *
     * @return 返回数组实例，不为null
     */
    public final Activity[] getActivities() {
        final SparseArray<Activity> externalActivities = this.activities;
        final int count = externalActivities.size();
        final Activity[] activityArray;
        if (count > 0) {
            activityArray = new Activity[count];
            // Values come out in ascending hash-code order, because SparseArray keeps its keys
            // sorted, not in creation order.
            for (int i = 0; i < count; i++) {
                activityArray[i] = externalActivities.valueAt(i);
            }
        } else {
            activityArray = new Activity[0];
        }
        return activityArray;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final int HASH_CODE = activity.hashCode();
        // An activity whose hash code is already a key is not stored again, so the first entry for
        // that key stays.
        if (this.activities.indexOfKey(HASH_CODE) < 0) {
            this.activities.put(HASH_CODE, activity);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Removal looks up the hash code, so an activity that was never stored leaves the array
        // unchanged.
        final int index = this.activities.indexOfKey(activity.hashCode());
        if (index >= 0) {
            this.activities.removeAt(index);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
