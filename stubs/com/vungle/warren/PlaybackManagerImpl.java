// Stand-in for the Vungle SDK's playback manager (com.vungle.warren.PlaybackManagerImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.omsdk.tracking.OmSdkTracker;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.tasks.TaskScheduler;

import java.util.concurrent.ExecutorService;

public class PlaybackManagerImpl implements PlaybackManager {
    private final AdLoader adLoader;
    private final SdkState sdkState;
    private final DatabaseRepository repository;
    private final VungleApiClient apiClient;
    private final TaskScheduler taskScheduler;
    private final OmSdkTracker omSdkTracker;
    private final ExecutorService playbackExecutor;

    public PlaybackManagerImpl(AdLoader adLoader, SdkState sdkState, DatabaseRepository repository, VungleApiClient apiClient, TaskScheduler taskScheduler, OmSdkTracker omSdkTracker, ExecutorService playbackExecutor) {
        this.adLoader = adLoader;
        this.sdkState = sdkState;
        this.repository = repository;
        this.apiClient = apiClient;
        this.taskScheduler = taskScheduler;
        this.omSdkTracker = omSdkTracker;
        this.playbackExecutor = playbackExecutor;
    }
}
