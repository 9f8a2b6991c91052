/*
 * Callers add and remove activities in one shared list; exitApp finishes whatever is left and
 * empties it.
 */
package com.draroto.app.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open screens so that leaving the app finishes all of them. */
public class FinishActivityManager {
    private static final FinishActivityManager sManager = new FinishActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static FinishActivityManager getManager() {
        return sManager;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void finishActivity(Activity activity) {
        // Only drops the activity from the list without finishing it; if it was added twice, one
        // copy stays.
        mActivities.remove(activity);
    }

    public void exitApp() {
        // Loops over a copy, so changes to the list during finish cannot break the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
