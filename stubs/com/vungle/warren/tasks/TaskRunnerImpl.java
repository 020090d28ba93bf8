// Stand-in for the Vungle SDK's task runner (com.vungle.warren.tasks.TaskRunnerImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.tasks;

import com.vungle.warren.AdLoader;
import com.vungle.warren.SdkState;
import com.vungle.warren.VungleApiClient;
import com.vungle.warren.analytics.AdAnalytics;
import com.vungle.warren.log.LogManager;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.persistence.PersistenceStore;
import com.vungle.warren.tasks.callback.TaskCallback;

public class TaskRunnerImpl implements TaskRunner {
    private final DatabaseRepository repository;
    private final PersistenceStore store;
    private final VungleApiClient apiClient;
    private final AdAnalytics analytics;
    private final TaskCallback reConfigureCallback;
    private final AdLoader adLoader;
    private final SdkState sdkState;
    private final LogManager logManager;

    public TaskRunnerImpl(DatabaseRepository repository, PersistenceStore store, VungleApiClient apiClient, AdAnalytics analytics, TaskCallback reConfigureCallback, AdLoader adLoader, SdkState sdkState, LogManager logManager) {
        this.repository = repository;
        this.store = store;
        this.apiClient = apiClient;
        this.analytics = analytics;
        this.reConfigureCallback = reConfigureCallback;
        this.adLoader = adLoader;
        this.sdkState = sdkState;
        this.logManager = logManager;
    }
}
