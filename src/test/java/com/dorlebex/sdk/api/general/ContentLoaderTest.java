/*
 * Runs ContentLoader against the local Dorlebex API and collects each listener outcome in results:
 * a Waterfall for a placement with items, the text empty for one with none. It also waits for the
 * API to record an impression event after the feed load.
 */
package com.dorlebex.sdk.api.general;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dorlebex.sdk.api.DorlebexTestServer;
import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.structure.Waterfall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {
    @Test
    public void loadsFeedFromApiAndHandsItToListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexTestServer t = new DorlebexTestServer(activity);
        // Two feed items are added in order, so the waterfall is expected to keep g1 first and the
        // website item second.
        t.api.addItem("feed", "g1", "Game", "https://127.0.0.1/g1", "WEB_GAME_URL", "adv", true)
                .addItem("feed", "s1", "Site", "https://127.0.0.1/s1", "WEBSITE_URL", null, false);
        List<Object> results = new ArrayList<>();
        ContentLoader loader = new ContentLoader(new ContentLoader.ContentLoadListener() {
            public void onLoaded(Waterfall waterfall) { results.add(waterfall); }
            public void onEmpty() { results.add("empty"); }
            public void onFailure() { results.add("failure"); }
        });

        loader.loadContent(activity, "feed", "1001", "html");
        DorlebexTestServer.await(() -> !results.isEmpty());
        Waterfall waterfall = (Waterfall) results.get(0);
        assertEquals(2, waterfall.getItems().size());
        assertEquals("g1", waterfall.getItems().get(0).getId());
        assertEquals(ContentType.WEBSITE_URL, waterfall.getItems().get(1).getContentType());
        // Both text pieces must appear in logged events; hasEvent matches each piece against any
        // event, not necessarily the same one.
        DorlebexTestServer.await(() -> t.hasEvent("Impression Served") && t.hasEvent("\"count\":1"));

        // A placement with no registered items reaches onEmpty, not onFailure.
        loader.loadContent(activity, "nothing-here", "1001", "html");
        DorlebexTestServer.await(() -> results.size() == 2);
        assertEquals("empty", results.get(1));
        t.server.stop();
    }
}
