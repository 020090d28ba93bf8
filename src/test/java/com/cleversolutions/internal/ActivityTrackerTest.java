/*
 * Registers an activity with CAS, then pauses and resumes it through its Robolectric controller.
 * It checks that a task posted while the activity is paused is held, and that the task runs after
 * resume.
 */
package com.cleversolutions.internal;

import static org.junit.Assert.*;

import android.app.Activity;

import com.cleversolutions.ads.TestSdk;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.basement.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void trackedActivityPausesAndResumesRunningHeldTasks() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CAS.trackActivity(controller.get());
        // Tracking is applied asynchronously, so the test waits until the context service reports
        // this activity.
        TestSdk.waitUntil(() -> ActivityTracker.INSTANCE.getContextService().getActivityOrNull() == controller.get());

        controller.pause();
        assertTrue(ActivityTracker.INSTANCE.isPaused());
        AtomicBoolean ran = new AtomicBoolean();
        // While paused, postOrQueue returns false and holds the task, so ran stays false until the
        // activity resumes.
        assertFalse(TaskDispatcher.INSTANCE.postOrQueue(() -> ran.set(true)));

        controller.resume();
        TestSdk.waitUntil(ran::get);
        assertFalse(ActivityTracker.INSTANCE.isPaused());
        assertSame(controller.get(), ActivityTracker.INSTANCE.getContextService().getActivity());
    }
}
