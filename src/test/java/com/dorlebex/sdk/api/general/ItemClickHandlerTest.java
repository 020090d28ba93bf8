/*
 * Tests that a sponsored external browser item opens only after the parental lock password is
 * entered correctly. The lock is first set through the parental dialog, then two clicks on the
 * same item answer the dialog with a wrong and a right password. The test checks the started
 * activities and the events logged to the local API.
 */
package com.dorlebex.sdk.api.general;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlebex.sdk.api.DorlebexTestServer;
import com.dorlebex.sdk.api.dialogs.ParentalLockDialog;
import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.structure.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemClickHandlerTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static FeedItem item(String id, ContentType type, String url, boolean sponsored) {
        FeedItem item = new FeedItem();
        item.setId(id);
        item.setContentType(type);
        item.setUrl(url);
        item.setIsPromoted(sponsored);
        return item;
    }

    static void enterPassword(String password) {
        // In the latest dialog's content, child 0 is the password field and child 1 the button
        // that submits it.
        ViewGroup content = DorlebexTestServer.content(ShadowDialog.getLatestDialog());
        ((EditText) content.getChildAt(0)).setText(password);
        content.getChildAt(1).performClick();
    }

    void click(FeedItem item) {
        // Resets the static lastClickTime so each click starts from the same state whatever
        // earlier clicks did.
        ItemClickHandler.lastClickTime = 0;
        ItemClickHandler.handleItemClick(activity, item, "feed", "top", 3, false, null);
    }

    @Test
    public void parentalLockGuardsSponsoredUrlThenOpensItAndLogs() throws Exception {
        DorlebexTestServer t = new DorlebexTestServer(activity);
        ParentalLockDialog.startParentalDialog(activity, false, 0.5f, 0.5f, new ParentalLockDialog.ParentalLockListener() {
            public void onDismiss() {}
            public void onPasswordChecked(boolean success) {}
        });
        // The first password entered through this dialog becomes the lock code, after which the
        // lock reports active.
        enterPassword("1234");
        assertTrue(ParentalLockDialog.isParentalLockActive(activity));
        FeedItem offer = item("o1", ContentType.EXTERNAL_BROWSER_URL, "https://127.0.0.1/offer", true);

        click(offer);
        enterPassword("0000");
        // Wrong code: nothing is started, and an Incorrect Password event is logged.
        assertNull(shadowOf(activity).getNextStartedActivity());
        DorlebexTestServer.await(() -> t.hasEvent("Incorrect Password"));

        click(offer);
        enterPassword("1234");
        // Right code: the item's URL is opened in an activity and a sponsored_click event is
        // logged.
        assertEquals("https://127.0.0.1/offer", shadowOf(activity).getNextStartedActivity().getDataString());
        DorlebexTestServer.await(() -> t.hasEvent("sponsored_click"));
        t.server.stop();
    }
}
