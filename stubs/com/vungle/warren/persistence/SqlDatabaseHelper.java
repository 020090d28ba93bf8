// Stand-in for the Vungle SDK's SQL database helper (com.vungle.warren.persistence.SqlDatabaseHelper): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.persistence;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class SqlDatabaseHelper {
    private final Context context;
    private final ExecutorService backgroundExecutor;

    public SqlDatabaseHelper(Context context, ExecutorService backgroundExecutor) {
        this.context = context;
        this.backgroundExecutor = backgroundExecutor;
    }
}
