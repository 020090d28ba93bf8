package com.cleversolutions.example;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for {@link ExampleActivity} under Robolectric: starts the activity, shows
 * the interstitial and the rewarded ad, taps and closes each, and taps the banner. Not a test:
 * run it with `mvn -B -q process-test-classes exec:java` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    /**
     * Runs the JUnit class directly and prints each failure with its stack trace.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRunner.class);
        result.getFailures().forEach(failure -> System.out.println("[example] stopped: " + failure.getTrace()));
        System.out.println("[example] " + (result.wasSuccessful() ? "done" : "failed"));
        // The SDK's worker threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Nothing is shown or tapped until both full-screen ads and the banner have loaded.
        waitFor(() -> activity.manager.canShowInterstitial() && activity.manager.canShowRewarded()
                && activity.banner.hasContent());
        // The fresh one-slot array throws away any button found inside the banner.
        tap(activity.banner, new View[1]);
        activity.showInterstitial();
        tapAndClose();
        activity.showRewarded();
        tapAndClose();
        // Runs whatever is still queued on the main looper before main exits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ad shows as a dialog. Every clickable view except buttons is tapped, then the last
     * button is clicked to close it. The count is read before that click, so the wait sees the
     * rise.
     */
    private static void tapAndClose() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] close = {null};
        tap(dialog.getWindow().getDecorView(), close);
        int closed = ExampleActivity.closedAds;
        close[0].performClick();
        waitFor(() -> ExampleActivity.closedAds > closed);
    }

    /** Taps every clickable view but the buttons; the last button found is handed back in close[0]. */
    private static void tap(View view, View[] close) {
        // Buttons are not clicked during the walk. Later buttons overwrite earlier ones, so the
        // last in tree order wins.
        if (view instanceof Button) close[0] = view;
        else if (view.hasOnClickListeners()) view.performClick();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) tap(group.getChildAt(i), close);
        }
    }

    /**
     * Up to 3000 rounds of 10 ms, about 30 seconds plus looper time. Each round idles the main
     * looper so posted callbacks can run. Throws if the condition is still false afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new IllegalStateException("timed out");
    }
}
