/*
 * Stores the application strongly and the current activity through a WeakReference, so a finished
 * activity can be collected. Callers choose between getters that return null and getters that
 * throw when nothing is set.
 */
package com.cleversolutions.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The one holder of the app's context: the application and the current activity (held weakly).
 * ActivityTracker keeps it up to date; the context is the activity while there is one.
 */
public final class ContextService {
    /**
     * An empty reference lets get() return null before any activity is set.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private Application application;

    void setActivity(Activity value) {
        activity = new WeakReference<>(value);
        // The application is taken from an activity only while none is set; a later setApplication
        // overwrites it.
        if (value != null && application == null) application = value.getApplication();
    }

    void setApplication(Application value) {
        application = value;
    }

    public Activity getActivityOrNull() {
        return activity.get();
    }

    public Activity getActivity() throws ActivityNotFoundException {
        Activity result = activity.get();
        if (result == null) throw new ActivityNotFoundException("No current Activity");
        return result;
    }

    public Application getApplication() {
        if (application == null) throw new IllegalStateException("CAS is not initialized with a Context");
        return application;
    }

    public Context getContextOrNull() {
        Activity result = activity.get();
        // The activity is preferred; the result is null only when neither is known.
        return result != null ? result : application;
    }

    public Context getContext() {
        Context result = getContextOrNull();
        if (result == null) throw new IllegalStateException("CAS is not initialized with a Context");
        return result;
    }
}
