// Stand-in for the Vungle SDK entry point (com.vungle.warren.Vungle): init, full-screen ads shown as a plain dialog, bid tokens.
package com.vungle.warren;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * One SDK state for the whole process: the adapters and ServiceLocator's SdkState read the same fields. Every
 * callback runs on the main looper. A load succeeds for any non-empty placement id, which then counts as valid.
 */
public final class Vungle {
    private static volatile boolean initialized;
    private static String appId;
    private static Context appContext;
    private static String sessionId;
    private static boolean tracking;
    private static boolean playing;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final Set<String> validPlacements = new LinkedHashSet<>();
    /** Placement id to the markup of the full-screen ad loaded for it: one ad a placement. */
    private static final Map<String, String> loadedAds = new HashMap<>();

    private Vungle() {
    }

    public static void init(String applicationId, Context context, InitCallback callback) {
        Context app = context.getApplicationContext();
        if (context instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) context);
        }
        if (!tracking && app instanceof Application) {
            tracking = true;
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        post(() -> {
            if (applicationId == null || applicationId.isEmpty()) {
                callback.onError(new VungleException(VungleException.NOT_INITIALIZED));
                return;
            }
            appId = applicationId;
            appContext = app;
            configure();
            callback.onSuccess();
        });
    }

    /** Applies the SDK configuration again; does nothing before init was given an app id. */
    public static void reConfigure() {
        if (appId != null) {
            post(Vungle::configure);
        }
    }

    private static void configure() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized Collection<String> getValidPlacements() {
        return new ArrayList<>(validPlacements);
    }

    public static synchronized boolean canPlayAd(String placementId, String markup) {
        return has(loadedAds, placementId, markup);
    }

    private static boolean has(Map<String, String> store, String placementId, String markup) {
        return initialized && store.containsKey(placementId) && Objects.equals(store.get(placementId), markup);
    }

    public static void loadAd(String placementId, String markup, AdConfig config, LoadAdCallback callback) {
        load(loadedAds, placementId, markup, callback);
    }

    /** Loads into the given store (full-screen or banner) on the main looper. */
    static void load(Map<String, String> store, String placementId, String markup, LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(VungleException.NOT_INITIALIZED));
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                return;
            }
            synchronized (Vungle.class) {
                validPlacements.add(placementId);
                store.put(placementId, markup);
            }
            callback.onAdLoad(placementId);
        });
    }

    /** Takes the ad loaded in the store for this placement and markup; false when there is none. */
    static synchronized boolean take(Map<String, String> store, String placementId, String markup) {
        if (!has(store, placementId, markup)) {
            return false;
        }
        store.remove(placementId);
        return true;
    }

    static Context context() {
        return appContext;
    }

    public static void playAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        post(() -> {
            Activity activity = currentActivity.get();
            int error = 0;
            if (!initialized) {
                error = VungleException.NOT_INITIALIZED;
            } else if (playing) {
                error = VungleException.ALREADY_PLAYING;
            } else if (activity == null || activity.isFinishing()) {
                error = VungleException.OPERATION_CANCELED;
            } else if (!take(loadedAds, placementId, markup)) {
                error = VungleException.NO_SERVE;
            }
            if (error != 0) {
                callback.onError(placementId, new VungleException(error));
                return;
            }
            playing = true;
            show(activity, placementId, callback);
        });
    }

    /** The ad: a dialog with the placement id and a close button. A tap is a click; closing grants the reward. */
    private static void show(Activity activity, String placementId, PlayAdCallback callback) {
        Dialog dialog = new Dialog(activity);
        boolean[] clicked = {false};
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(placementId);
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(activity);
        close.setText("Close");
        layout.addView(close);
        layout.setOnClickListener(v -> {
            clicked[0] = true;
            callback.onAdClick(placementId);
        });
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            playing = false;
            // Every close grants the reward and reports the ad completed; the SDK rewards only
            // rewarded placements and reports whether the ad was watched through.
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, clicked[0]);
            callback.onAdEnd(placementId);
        });
        dialog.setContentView(layout);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }

    /**
     * A token for the bid request: app id, placement and session, Base64. Null before init, or when it is longer than
     * maxLength (0 = no limit).
     */
    public static String getAvailableBidTokens(Context context, String placementId, int maxLength) {
        if (!initialized) {
            return null;
        }
        String raw = appId + ":" + placementId + ":" + sessionId;
        String token = Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
        return maxLength > 0 && token.length() > maxLength ? null : token;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Keeps the resumed activity, the one a full-screen ad shows on. */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
