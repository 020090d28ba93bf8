// Stand-in for the Vungle SDK's API client (com.vungle.warren.VungleApiClient): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.omsdk.OmSdkManager;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.persistence.SqlDatabase;
import com.vungle.warren.utility.executor.TaskExecutor;

public class VungleApiClient {
    private final Context context;
    private final SqlDatabase database;
    private final DatabaseRepository repository;
    private final OmSdkManager omSdkManager;
    private final TaskExecutor taskExecutor;

    public VungleApiClient(Context context, SqlDatabase database, DatabaseRepository repository, OmSdkManager omSdkManager, TaskExecutor taskExecutor) {
        this.context = context;
        this.database = database;
        this.repository = repository;
        this.omSdkManager = omSdkManager;
        this.taskExecutor = taskExecutor;
    }
}
