package com.cleversolutions.ads;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cleversolutions.ads.android.CAS;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: the test network config and waiting for the SDK's background threads. */
public final class TestSdk {
    /** testMediationData with the test network "Tapjoy" (src/test adapters), unit id "unit1". */
    public static final String TEST_DATA =
            "{\"providers\":[{\"net\":\"Tapjoy\",\"label\":\"\",\"settings\":\"{\\\"id\\\":\\\"unit1\\\"}\",\"lvl\":0}]}";

    /** A T whose every call adds "method" (or "method:firstArg") to events. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> events) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(args == null || args.length == 0 ? method.getName() : method.getName() + ":" + args[0]);
            return null;
        });
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Initializes a test-mode manager with the test network and waits for its successful result. */
    public static AdsManager initTestManager(CAS.ManagerBuilder builder) {
        AtomicReference<InitializationResult> result = new AtomicReference<>();
        Application app = RuntimeEnvironment.getApplication();
        AdsManager manager = builder.withTestAdMode(true)
                .withMediationExtras("testMediationData", TEST_DATA)
                .withCompletionListener(result::set)
                .initialize(app);
        waitUntil(() -> result.get() != null);
        assertNull(result.get().getError());
        return manager;
    }
}
