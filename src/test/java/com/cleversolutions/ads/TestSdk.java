package com.cleversolutions.ads;

import static org.junit.Assert.assertNull;

import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.internal.mediation.MediationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Helpers for tests that drive the SDK under Robolectric.
 */
public final class TestSdk {
    /** testMediationData with the test network "Tapjoy" (src/test adapters), unit id "unit1". */
    public static final String TEST_DATA =
            "{\"providers\":[{\"net\":\"Tapjoy\",\"label\":\"\",\"settings\":\"{\\\"id\\\":\\\"unit1\\\"}\",\"lvl\":0}]}";

    /** A T whose every call adds "method" (or "method:firstArg") to events. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> events) {
        // The handler returns null for every call. A method with a primitive return type would
        // throw when called through this proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is recorded, e.g. "onAdFailedToLoad:Banner".
            events.add(args == null || args.length == 0 ? method.getName() : method.getName() + ":" + args[0]);
            return null;
        });
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to 10 s and idles the main looper each round, so work posted to
        // the main thread runs.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            ShadowLooper.idleMainLooper();
        }
    }

    /** Robolectric keeps statics between tests (each with a new app): forget test mode and old adapters. */
    public static void resetProcessState() throws ReflectiveOperationException {
        for (String name : new String[]{"testAdsEnabled", "mediators"}) {
            Field field = MediationManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, so a null target clears them for the whole class.
            field.set(null, null);
        }
    }

    /** Initializes a manager for the test app and waits for the listener's result. */
    public static InitializationResult init(CAS.ManagerBuilder builder) throws InterruptedException {
        AtomicReference<InitializationResult> result = new AtomicReference<>();
        // The listener stores the result; initialization uses the Robolectric application.
        builder.withCompletionListener(result::set).initialize(RuntimeEnvironment.getApplication());
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** A test-mode manager with the test network, initialized without error. */
    public static AdsManager initTestManager(CAS.ManagerBuilder builder) throws Exception {
        // Reset first, so test mode and adapters from an earlier test do not carry over.
        resetProcessState();
        InitializationResult result = init(builder.withTestAdMode(true)
                .withMediationExtras("testMediationData", TEST_DATA));
        assertNull(result.getError());
        return result.getManager();
    }
}
