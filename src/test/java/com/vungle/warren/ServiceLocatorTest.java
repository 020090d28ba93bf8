/*
 * Checks the ServiceLocator singleton. getInstance returns one shared instance, and each listed
 * service type resolves to an instance of that type and to the same object on later requests.
 * PlaybackManager is built anew each time, an unregistered type is rejected, and reset makes the
 * next getInstance a new locator with an empty cache. tearDown resets after every test so no
 * cached service carries over.
 */
package com.vungle.warren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.vungle.warren.downloader.DownloadExecutor;
import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.locale.LocaleProvider;
import com.vungle.warren.log.LogManager;
import com.vungle.warren.omsdk.OmSdkManager;
import com.vungle.warren.omsdk.tracking.OmSdkTracker;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.persistence.PersistenceStore;
import com.vungle.warren.persistence.SqlDatabase;
import com.vungle.warren.persistence.SqlDatabaseHelper;
import com.vungle.warren.tasks.TaskRunner;
import com.vungle.warren.tasks.TaskScheduler;
import com.vungle.warren.utility.AppConfig;
import com.vungle.warren.utility.AppConfigImpl;
import com.vungle.warren.utility.TimeProvider;
import com.vungle.warren.utility.executor.TaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    /**
     * The 24 types expected to resolve to one cached object per locator.
     */
    private static final Class<?>[] SINGLETONS = {TaskRunner.class, TaskScheduler.class, AdLoader.class, Downloader.class,
            VungleApiClient.class, DatabaseRepository.class, LogManager.class, PersistenceStore.class, SqlDatabase.class,
            TaskExecutor.class, AppConfig.class, ApiConfig.class, SdkState.class, DownloadExecutor.class, JobRunner.class,
            TimeProvider.class, Watchdog.class, OmSdkManager.class, OmSdkTracker.class, ErrorHandler.class,
            SqlDatabaseHelper.class, Gson.class, LocaleProvider.class, Cleaner.class};

    @After
    public void tearDown() {
        ServiceLocator.reset();
    }

    @Test
    public void resolvesEachRegisteredServiceAndStartsOverAfterReset() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator locator = ServiceLocator.getInstance(context);
        assertSame(locator, ServiceLocator.getInstance(context));
        for (Class<?> type : SINGLETONS) {
            Object service = locator.get(type);
            // The type name is the assertion message, so a failure names the service that broke.
            assertTrue(type.getName(), type.isInstance(service));
            assertSame(type.getName(), service, locator.get(type));
        }
        // a subtype resolves to its registered key's singleton
        assertSame(locator.get(AppConfig.class), locator.get(AppConfigImpl.class));
        // PlaybackManager is built anew on each request and never cached
        PlaybackManager playback = locator.get(PlaybackManager.class);
        assertTrue(playback instanceof PlaybackManagerImpl);
        assertNotSame(playback, locator.get(PlaybackManager.class));
        assertFalse(locator.has(PlaybackManager.class));
        // String is not registered, so get throws IllegalArgumentException rather than returning
        // null.
        assertThrows(IllegalArgumentException.class, () -> locator.get(String.class));

        // the SdkState service reads Vungle's own state
        Vungle.init("app", context, new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(VungleException error) {
            }
        });
        // Idling the main looper lets init finish its posted work before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locator.get(SdkState.class).isInitialized());

        ServiceLocator.reset();
        ServiceLocator fresh = ServiceLocator.getInstance(context);
        assertNotSame(locator, fresh);
        // has is asked before any get on the new locator, so false shows that its cache starts
        // empty.
        assertFalse(fresh.has(AppConfig.class));
        // The old locator still answers from its own cache, and its AppConfig differs from the new
        // one's.
        assertNotSame(locator.get(AppConfig.class), fresh.get(AppConfig.class));
    }
}
