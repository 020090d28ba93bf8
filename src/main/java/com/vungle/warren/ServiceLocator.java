/*
 * Builds the SDK's shared services on first request and keeps them for later requests. A single
 * process-wide locator maps each service type to a factory, and get matches the requested class to
 * a registered key, then returns the cached object or calls that key's factory. Factories obtain
 * their own dependencies through resolve, so asking for one service such as the ad loader builds
 * its whole dependency chain depth first. Every factory is registered in the constructor, and the
 * factory map is only read after that. Two static objects forward calls to the Vungle class: a
 * reconfiguration callback and a live view of SDK state.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.analytics.AdAnalytics;
import com.vungle.warren.downloader.CachePolicy;
import com.vungle.warren.downloader.DownloadExecutor;
import com.vungle.warren.downloader.DownloadExecutorImpl;
import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.downloader.DownloaderImpl;
import com.vungle.warren.locale.LocaleProvider;
import com.vungle.warren.locale.LocaleProviderImpl;
import com.vungle.warren.log.LogManager;
import com.vungle.warren.omsdk.OmSdkManager;
import com.vungle.warren.omsdk.tracking.OmSdkTracker;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.persistence.PersistenceStore;
import com.vungle.warren.persistence.PersistenceStoreImpl;
import com.vungle.warren.persistence.SqlDatabase;
import com.vungle.warren.persistence.SqlDatabaseHelper;
import com.vungle.warren.tasks.TaskRunner;
import com.vungle.warren.tasks.TaskRunnerImpl;
import com.vungle.warren.tasks.TaskScheduler;
import com.vungle.warren.tasks.callback.TaskCallback;
import com.vungle.warren.tasks.helper.SchedulerHelper;
import com.vungle.warren.utility.AppConfig;
import com.vungle.warren.utility.AppConfigImpl;
import com.vungle.warren.utility.NetworkProvider;
import com.vungle.warren.utility.TimeProvider;
import com.vungle.warren.utility.TimeProviderImpl;
import com.vungle.warren.utility.executor.TaskExecutor;
import com.vungle.warren.utility.executor.TaskExecutorImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class ServiceLocator {

    /**
     * Shared by every task runner this locator builds; running it only forwards to
     * Vungle.reConfigure, so it holds no state of its own.
     */
    static final TaskCallback reConfigureCallback = new TaskCallback() {
        @Override
        public void execute() {
            Vungle.reConfigure();
        }
    };

    /**
     * Answers each query by calling Vungle at that moment, so callers see the current
     * initialization state and placements rather than a snapshot taken when a service was built.
     */
    static final SdkState sdkState = new SdkState() {
        @Override
        public boolean isInitialized() {
            return Vungle.isInitialized();
        }

        @Override
        public java.util.Collection<String> getValidPlacements() {
            return Vungle.getValidPlacements();
        }
    };
    /**
     * Guarded by the class lock taken in getInstance and reset.
     */
    private static ServiceLocator instance = null;
    /**
     * Stores the application context rather than the context passed in, so the locator, which
     * lives for the whole process, does not keep the first caller's context.
     */
    final Context appContext;
    /**
     * Keyed by the service type each factory produces; lookups match requested classes against
     * these keys rather than using exact map hits.
     */
    private Map<Class, Factory> factories = new HashMap<>();
    /**
     * Holds only results of factories whose isSingleton is true, keyed by the registered type, not
     * by the class the caller asked for.
     */
    private Map<Class, Object> instances = new HashMap<>();

    private ServiceLocator(Context context) {
        appContext = context.getApplicationContext();
        // Factories only run when a service is first resolved, so the order of registration inside
        // this call does not matter.
        registerFactories();
    }

    static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return this first locator.
            instance = new ServiceLocator(context);
        }
        return instance;
    }

    // drops the singleton so the next getInstance builds a fresh one
    static synchronized void reset() {
        // The old locator keeps its cached services, and the next locator starts with an empty
        // cache, so every singleton is built again for it.
        instance = null;
    }

    synchronized <T> T get(Class<T> dependency) {
        // Factories call resolve directly rather than get, so the whole dependency chain is built
        // under this single lock without re-entering it.
        return resolve(dependency);
    }

    synchronized <T> boolean has(Class<T> dependency) {
        // Becomes true only after a singleton for the matching key has been built; for a type
        // whose factory is not a singleton it stays false, and a class with no matching key throws
        // instead of returning false.
        return instances.containsKey(findRegisteredKey(dependency));
    }

    final <T> T resolve(Class<T> dependency) {
        T service;
        Class<? extends Object> k = findRegisteredKey(dependency);
        // Checks the cache first; a type whose factory is not a singleton never has an entry here,
        // so its factory runs on every call.
        service = (T) instances.get(k);

        if (service == null) {
            Factory factory = factories.get(k);
            if (factory != null) {
                // The object is cached only after create returns, so a factory that resolved its
                // own key, directly or through other factories, would recurse until the stack
                // overflows; keep the dependency graph free of cycles.
                service = (T) factory.create();
                if (factory.isSingleton()) {
                    instances.put(k, service);
                }
            } else {
                throw new IllegalArgumentException("Unknown class");
            }
        }

        return service;
    }

    // returns the registered type that the requested class can be assigned to
    private Class findRegisteredKey(Class clazz) {
        for (Class aClass : factories.keySet()) {
            if (aClass.isAssignableFrom(clazz)) {
                return aClass;
            }
        }
        throw new IllegalArgumentException("Unknown dependency for " + clazz);
    }

    private void registerFactories() {

        // Each runner gets a new AdAnalytics built from the shared API client and repository; the
        // API client is resolved twice, but as a singleton it is the same object both times.
        factories.put(TaskRunner.class, new Factory<TaskRunner>() {

            @Override
            public TaskRunner create() {
                return createTaskRunner();
            }

            public TaskRunner createTaskRunner() {
                return new TaskRunnerImpl(
                        resolve(DatabaseRepository.class), resolve(PersistenceStore.class),
                        resolve(VungleApiClient.class), new AdAnalytics(resolve(VungleApiClient.class), resolve(DatabaseRepository.class)),
                        reConfigureCallback, resolve(AdLoader.class), sdkState, resolve(LogManager.class));
            }
        });

        factories.put(TaskScheduler.class, new Factory<TaskScheduler>() {
            @Override
            public TaskScheduler create() {
                return createTaskScheduler();
            }

            public TaskScheduler createTaskScheduler() {
                // NetworkProvider is obtained from its own static accessor rather than through
                // this locator, so it is not stored in the instance cache.
                return new TaskSchedulerImpl(resolve(TaskRunner.class), resolve(AppConfig.class).getJobExecutor(), new SchedulerHelper(), NetworkProvider.getInstance(appContext));
            }
        });

        factories.put(AdLoader.class, new Factory<AdLoader>() {
            @Override
            public AdLoader create() {
                return createAdLoader();
            }

            public AdLoader createAdLoader() {
                // Resolving the ad loader pulls in most of the graph, including the downloader,
                // job runner, watchdog and OM SDK manager, so the first request for it can take
                // far longer than later ones.
                return new AdLoader(resolve(AppConfig.class),
                        resolve(DatabaseRepository.class),
                        resolve(VungleApiClient.class),
                        resolve(SqlDatabase.class),
                        resolve(Downloader.class),
                        resolve(ApiConfig.class),
                        resolve(SdkState.class),
                        resolve(JobRunner.class),
                        resolve(Watchdog.class),
                        resolve(OmSdkManager.class));
            }
        });

        factories.put(Downloader.class, new Factory<Downloader>() {
            @Override
            public Downloader create() {
                return createDownloader();
            }

            public Downloader createDownloader() {
                // AppConfig is resolved twice here, but both calls return the same cached
                // singleton, so both executors come from one config object.
                return new DownloaderImpl(resolve(DownloadExecutor.class), DownloaderImpl.DEFAULT_CONFIG, NetworkProvider.getInstance(appContext), resolve(AppConfig.class).getDownloaderExecutor(), resolve(AppConfig.class).getIOExecutor());
            }
        });

        factories.put(VungleApiClient.class, new Factory<VungleApiClient>() {
            @Override
            public VungleApiClient create() {
                return createApiClient();
            }

            public VungleApiClient createApiClient() {
                return new VungleApiClient(
                        appContext,
                        resolve(SqlDatabase.class),
                        resolve(DatabaseRepository.class),
                        resolve(OmSdkManager.class),
                        resolve(TaskExecutor.class));
            }
        });

        factories.put(DatabaseRepository.class, new Factory<DatabaseRepository>() {
            @Override
            public DatabaseRepository create() {
                return createDatabaseRepository();
            }

            public DatabaseRepository createDatabaseRepository() {
                // Resolved once into a local variable so both executors come from the same config.
                AppConfig appConfig = resolve(AppConfig.class);
                return new DatabaseRepository(appContext, resolve(PersistenceStore.class), appConfig.getBackgroundExecutor(), appConfig.getIOExecutor());
            }
        });

        factories.put(LogManager.class, new Factory<LogManager>() {
            @Override
            LogManager create() {
                // Depends on the API client, so building the log manager also builds the API
                // client and its own dependencies.
                AppConfig appConfig = resolve(AppConfig.class);
                return new LogManager(appContext, resolve(SqlDatabase.class), resolve(VungleApiClient.class), appConfig.getLoggerExecutor(), resolve(SqlDatabaseHelper.class));
            }
        });

        factories.put(PersistenceStore.class, new Factory<PersistenceStore>() {
            @Override
            public PersistenceStore create() {
                return createPersistenceStore();
            }

            public PersistenceStore createPersistenceStore() {
                // Wraps the same SqlDatabase singleton that the API client, log manager and
                // download executor use.
                return new PersistenceStoreImpl(resolve(SqlDatabase.class));
            }
        });

        factories.put(SqlDatabase.class, new Factory<SqlDatabase>() {
            @Override
            public SqlDatabase create() {
                return createSqlDatabase();
            }

            public SqlDatabase createSqlDatabase() {
                // The database helper is itself a cached singleton, so the database and the log
                // manager receive the same helper.
                return new SqlDatabase(appContext, resolve(SqlDatabaseHelper.class));
            }
        });

        factories.put(TaskExecutor.class, new Factory<TaskExecutor>() {
            @Override
            public TaskExecutor create() {
                return createExecutorProvider();
            }

            public TaskExecutor createExecutorProvider() {
                AppConfig appConfig = resolve(AppConfig.class);
                return new TaskExecutorImpl(appContext, resolve(DatabaseRepository.class), appConfig.getPlatformExecutor(), resolve(TimeProvider.class));
            }
        });

        factories.put(AppConfig.class, new Factory<AppConfig>() {
            @Override
            public AppConfig create() {
                return createConfigProvider();
            }

            public AppConfig createConfigProvider() {
                // Has no dependencies, so it is the usual end of a resolution chain; most other
                // factories reach it for their executors.
                return new AppConfigImpl();
            }
        });

        factories.put(ApiConfig.class, new Factory<ApiConfig>() {
            @Override
            public ApiConfig create() {
                return createApiConfig();
            }

            public ApiConfig createApiConfig() {
                return new ApiConfig();
            }
        });

        factories.put(SdkState.class, new Factory<SdkState>() {
            @Override
            public SdkState create() {
                // Caching this changes nothing, because it returns the static sdkState object
                // shared with the task runner.
                return getSdkState();
            }

            public SdkState getSdkState() {
                return sdkState;
            }
        });

        factories.put(PlaybackManager.class, new Factory<PlaybackManager>() {
            @Override
            public PlaybackManager create() {
                return createPlaybackManager();
            }

            public PlaybackManager createPlaybackManager() {
                // Although the manager itself is new on each request, every dependency passed here
                // is a cached singleton, so all playback managers share the same loader,
                // repository, client, scheduler and tracker.
                return new PlaybackManagerImpl(resolve(AdLoader.class),
                        resolve(SdkState.class),
                        resolve(DatabaseRepository.class),
                        resolve(VungleApiClient.class),
                        resolve(TaskScheduler.class),
                        resolve(OmSdkTracker.class),
                        resolve(AppConfig.class).getPlaybackExecutor());
            }

            // a new instance is built on every request
            @Override
            boolean isSingleton() {
                return false;
            }
        });

        factories.put(DownloadExecutor.class, new Factory<DownloadExecutor>() {
            @Override
            DownloadExecutor create() {
                // One database instance is shared by the executor and both cache policies built
                // below.
                SqlDatabase sqlDatabase = resolve(SqlDatabase.class);
                return new DownloadExecutorImpl(sqlDatabase, new CachePolicy(sqlDatabase, "clever_cache"),
                        new CacheSpacePolicy(sqlDatabase, resolve(ApiConfig.class), 0.1f), TimeUnit.DAYS.toMillis(90L));
            }
        });

        factories.put(JobRunner.class, new Factory<JobRunner>() {
            @Override
            public JobRunner create() {
                return createJobRunner();
            }

            public JobRunner createJobRunner() {
                // Like the scheduler and downloader, it takes the process-wide NetworkProvider
                // from its static accessor.
                return new JobRunner(resolve(DatabaseRepository.class), NetworkProvider.getInstance(appContext));
            }
        });

        factories.put(TimeProvider.class, new Factory<TimeProvider>() {
            @Override
            public TimeProvider create() {
                return createTimeProvider();
            }

            public TimeProvider createTimeProvider() {
                return new TimeProviderImpl();
            }
        });

        factories.put(Watchdog.class, new Factory<Watchdog>() {
            @Override
            public Watchdog create() {
                return createWatchdog();
            }

            public Watchdog createWatchdog() {
                return new Watchdog();
            }
        });

        factories.put(OmSdkManager.class, new Factory<OmSdkManager>() {
            @Override
            public OmSdkManager create() {
                return createOmSdkManager();
            }

            public OmSdkManager createOmSdkManager() {
                // Needs only the application context, so it can be built before any other service.
                return new OmSdkManager(appContext);
            }
        });

        factories.put(OmSdkTracker.class, new Factory<OmSdkTracker>() {
            @Override
            public OmSdkTracker create() {
                return createOmSdkTracker();
            }

            public OmSdkTracker createOmSdkTracker() {
                return new OmSdkTracker();
            }
        });

        factories.put(ErrorHandler.class, new Factory<ErrorHandler>() {
            @Override
            public ErrorHandler create() {
                return createTaskCallbackHandler();
            }

            public ErrorHandler createTaskCallbackHandler() {
                // Resolving the error handler builds the task scheduler, which in turn builds the
                // task runner and the ad loader chain.
                return new ErrorHandler(resolve(TaskScheduler.class));
            }
        });

        factories.put(SqlDatabaseHelper.class, new Factory<SqlDatabaseHelper>() {
            @Override
            public SqlDatabaseHelper create() {
                return createSqlDatabaseHelper();
            }

            public SqlDatabaseHelper createSqlDatabaseHelper() {
                // Uses the background executor from the shared AppConfig, the same executor the
                // database repository receives.
                return new SqlDatabaseHelper(appContext, resolve(AppConfig.class).getBackgroundExecutor());
            }
        });

        factories.put(com.google.gson.Gson.class, new Factory<com.google.gson.Gson>() {
            @Override
            com.google.gson.Gson create() {
                return createGson();
            }

            com.google.gson.Gson createGson() {
                // A single Gson instance is cached and shared by every service that resolves it.
                return new com.google.gson.Gson();
            }
        });

        factories.put(LocaleProvider.class, new Factory<LocaleProvider>() {
            @Override
            public LocaleProvider create() {
                return createLocaleProvider();
            }

            public LocaleProvider createLocaleProvider() {
                return new LocaleProviderImpl();
            }
        });

        factories.put(Cleaner.class, new Factory<Cleaner>() {
            @Override
            public Cleaner create() {
                return createCleaner();
            }

            public Cleaner createCleaner() {
                // Asks for AppConfigImpl rather than the registered AppConfig key;
                // findRegisteredKey maps it to the AppConfig entry, so this is the same config
                // object the other services use.
                return new Cleaner(resolve(DatabaseRepository.class),
                        resolve(TimeProvider.class),
                        resolve(LocaleProvider.class),
                        resolve(TaskExecutor.class),
                        resolve(com.google.gson.Gson.class),
                        resolve(AppConfigImpl.class));
            }
        });
    }

    /**
     * An inner, not static, class, so each anonymous subclass can call resolve and read appContext
     * of the locator that created it.
     */
    abstract class Factory<T> {
        /**
         * Called only from resolve when no cached instance exists.
         */
        abstract T create();

        // singleton results are cached after the first create
        boolean isSingleton() {
            return true;
        }
    }
}
