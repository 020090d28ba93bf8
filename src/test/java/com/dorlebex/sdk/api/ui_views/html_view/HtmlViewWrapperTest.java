/*
 * Checks HtmlViewWrapper's web view: loading a widget URL attaches the wrapper itself as the
 * DorlebexAndroid JavaScript interface, its bridge methods reach the HtmlViewListener in call
 * order, and a simulated click is passed on to the item click handler. It also checks that pages
 * the item navigates to lose the bridge until the widget loads again.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dorlebex.sdk.api.general.ItemClickHandler;
import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.structure.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewWrapperTest {
    @Test
    public void loadsWidgetBridgesJsToListenerAndHandsClicksToItemClickHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlViewWrapper wrapper = new HtmlViewWrapper(activity, false);
        List<String> calls = new ArrayList<>();
        wrapper.setHtmlWebViewListener(new HtmlViewListener() {
            @Override public void onViewReady() { calls.add("ready"); }
            @Override public void onRewarded() { calls.add("rewarded"); }
            @Override public void onClose() { calls.add("close"); }
        });

        wrapper.loadUrl("https://127.0.0.1/widget/hvw");
        assertEquals("https://127.0.0.1/widget/hvw", shadowOf(wrapper.webView).getLastLoadedUrl());
        assertSame(wrapper, shadowOf(wrapper.webView).getJavascriptInterface("DorlebexAndroid"));

        // Calls the bridge methods directly, as the page script would; idling the main looper
        // delivers anything they posted before the calls are checked.
        wrapper.onViewReady();
        wrapper.onRewarded();
        wrapper.onInvokeCloseClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ready", "rewarded", "close"), calls);

        wrapper.setInFocusActivityContext(activity);
        ItemClickHandler.lastClickTime = 0;
        // The click data is a table: a header row of field names, then one row of values, here an
        // id and a GOOGLE_PLAY_APPLICATION content type.
        wrapper.simulateClick("[[\"id\",\"content_type\"],[\"com.example.game\",\"GOOGLE_PLAY_APPLICATION\"]]", 2);
        ShadowLooper.idleMainLooper();
        // The Play item opens a market details URI built from its id.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // A page that the item's content navigates to gets no bridge; the widget's next load has it again.
        FeedItem item = new FeedItem();
        item.setContentType(ContentType.ROVIO_ITEM);
        wrapper.setData(item);
        // Returning false leaves the navigation to the web view, and the bridge is removed for
        // that page.
        assertFalse(shadowOf(wrapper.webView).getWebViewClient().shouldOverrideUrlLoading(wrapper.webView, "https://other.example/page"));
        assertNull(shadowOf(wrapper.webView).getJavascriptInterface("DorlebexAndroid"));
        wrapper.loadUrl("https://127.0.0.1/widget/hvw");
        assertSame(wrapper, shadowOf(wrapper.webView).getJavascriptInterface("DorlebexAndroid"));
    }
}
