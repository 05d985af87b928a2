/*
 * Keeps a process-wide stack of activities: addActivity pushes, removeActivity drops one wherever
 * it sits, currentActivity returns the newest or null when empty, and finishAllActivity empties
 * the stack while finishing each entry; appExit does nothing beyond that.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class WyActivityManager {
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile WyActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private WyActivityManager() {
    }

    public static WyActivityManager getInstance() {
        if (instance == null) {
            synchronized (WyActivityManager.class) {
                if (instance == null) {
                    instance = new WyActivityManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Pops from the newest down, and skips finish() for activities already finishing; the stack
     * ends empty whatever their state.
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void appExit(Context context) {
        finishAllActivity();
    }
}
