// Stand-in for the Vungle SDK's task executor (com.vungle.warren.utility.executor.TaskExecutorImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.utility.executor;

import android.content.Context;

import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.utility.TimeProvider;

import java.util.concurrent.ExecutorService;

public class TaskExecutorImpl implements TaskExecutor {
    private final Context context;
    private final DatabaseRepository repository;
    private final ExecutorService platformExecutor;
    private final TimeProvider timeProvider;

    public TaskExecutorImpl(Context context, DatabaseRepository repository, ExecutorService platformExecutor, TimeProvider timeProvider) {
        this.context = context;
        this.repository = repository;
        this.platformExecutor = platformExecutor;
        this.timeProvider = timeProvider;
    }
}
