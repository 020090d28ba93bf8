// Stand-in for the Vungle SDK's ad loader (com.vungle.warren.AdLoader): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.omsdk.OmSdkManager;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.persistence.SqlDatabase;
import com.vungle.warren.utility.AppConfig;

/**
 * Only stores the ten services it is given and has no loading methods, unlike the Vungle SDK's
 * AdLoader, which fetches and caches ads.
 */
public class AdLoader {
    private final AppConfig appConfig;
    private final DatabaseRepository repository;
    private final VungleApiClient apiClient;
    private final SqlDatabase database;
    private final Downloader downloader;
    private final ApiConfig apiConfig;
    private final SdkState sdkState;
    private final JobRunner jobRunner;
    private final Watchdog watchdog;
    private final OmSdkManager omSdkManager;

    public AdLoader(AppConfig appConfig, DatabaseRepository repository, VungleApiClient apiClient, SqlDatabase database, Downloader downloader, ApiConfig apiConfig, SdkState sdkState, JobRunner jobRunner, Watchdog watchdog, OmSdkManager omSdkManager) {
        this.appConfig = appConfig;
        this.repository = repository;
        this.apiClient = apiClient;
        this.database = database;
        this.downloader = downloader;
        this.apiConfig = apiConfig;
        this.sdkState = sdkState;
        this.jobRunner = jobRunner;
        this.watchdog = watchdog;
        this.omSdkManager = omSdkManager;
    }
}
