// Stand-in for the Vungle SDK's log manager (com.vungle.warren.log.LogManager): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.log;

import android.content.Context;

import com.vungle.warren.VungleApiClient;
import com.vungle.warren.persistence.SqlDatabase;
import com.vungle.warren.persistence.SqlDatabaseHelper;

import java.util.concurrent.ExecutorService;

public class LogManager {
    private final Context context;
    private final SqlDatabase database;
    private final VungleApiClient apiClient;
    private final ExecutorService loggerExecutor;
    private final SqlDatabaseHelper databaseHelper;

    public LogManager(Context context, SqlDatabase database, VungleApiClient apiClient, ExecutorService loggerExecutor, SqlDatabaseHelper databaseHelper) {
        this.context = context;
        this.database = database;
        this.apiClient = apiClient;
        this.loggerExecutor = loggerExecutor;
        this.databaseHelper = databaseHelper;
    }
}
