// Stand-in for the Vungle SDK's database repository (com.vungle.warren.persistence.DatabaseRepository): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.persistence;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class DatabaseRepository {
    private final Context context;
    private final PersistenceStore store;
    private final ExecutorService backgroundExecutor;
    private final ExecutorService ioExecutor;

    public DatabaseRepository(Context context, PersistenceStore store, ExecutorService backgroundExecutor, ExecutorService ioExecutor) {
        this.context = context;
        this.store = store;
        this.backgroundExecutor = backgroundExecutor;
        this.ioExecutor = ioExecutor;
    }
}
