package com.sytarex.xnsc.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * App-wide stack of the activities that pushed themselves. It holds weak references, since
 * nothing pops it, so finished activities can still be collected.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(new WeakReference<Activity>(activity));
    }

}
