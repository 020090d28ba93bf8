/*
 * Verifies that a BaseDialog subclass appears only through open and not show, that it sets sensor
 * orientation while open and puts back the activity's earlier orientation on close, and that
 * window visibility and focus changes on its overlay view reach the subclass hooks. Probe records
 * each hook call as text so the test can check them.
 */
package com.dorlebex.sdk.api.general;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.DorlebexTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    static class Probe extends BaseDialog {
        final List<String> calls = new ArrayList<>();

        Probe(Context context) {
            super(context, android.R.style.Theme_DeviceDefault_Dialog, true);
        }

        @Override protected void onOverlayWindowVisibilityChanged(boolean visible) { calls.add("visible " + visible); }
        @Override protected void onOverlayWindowFocusChanged(boolean focus) { calls.add("focus " + focus); }
    }

    @Test
    public void opensOnlyThroughOpenAndRestoresOrientationOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Probe dialog = new Probe(activity);
        dialog.setContentView(new FrameLayout(activity));

        dialog.show();
        // A plain show leaves the dialog hidden.
        assertFalse(dialog.isShowing());

        dialog.open();
        // Idling the main looper runs whatever open posted before the dialog's state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // the window system's visibility and focus changes reach the dialog through its overlay view
        View overlay = DorlebexTestServer.content(dialog).getChildAt(0);
        overlay.dispatchWindowVisibilityChanged(View.VISIBLE);
        overlay.dispatchWindowFocusChanged(true);
        // containsAll rather than equals lets other hook calls appear in calls too.
        assertTrue(dialog.calls.containsAll(List.of("visible true", "focus true")));

        dialog.close();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The portrait request set before open comes back after close.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
