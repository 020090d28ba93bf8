package com.dorlebex.sdk.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.server_connect.ServerConnector;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import localserver.DorlebexApiService;
import localserver.LocalAdServer;

/** The SDK API stand-in for the Dorlebex tests: publisher "1001" with token "tok" initialized on it. */
public final class DorlebexTestServer {
    public final LocalAdServer server;
    public final DorlebexApiService api;

    public DorlebexTestServer(Activity activity) throws Exception {
        server = LocalAdServer.start();
        // The app is registered before the SDK points at the server, so initialization finds
        // publisher "1001" with token "tok".
        api = DorlebexApiService.install(server).registerApp("1001", "tok");
        // Must come before initialize; otherwise the SDK would not talk to the local server.
        ServerConnector.setApiUrl(api.apiUrl());
        DorlebexSDK.initialize(activity, "1001", "tok");
        await(DorlebexSDK::isInitialised);
    }

    public boolean hasEvent(String part) {
        return api.events().stream().anyMatch(e -> e.contains(part));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so posted
     * callbacks run.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that turns true on the last round still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The view set as a BaseDialog's content (the dialog adds its overlay view inside it). */
    public static ViewGroup content(android.app.Dialog dialog) {
        // Child 0 of the window's content frame is the view passed to setContentView.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
