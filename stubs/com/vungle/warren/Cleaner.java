// Stand-in for the Vungle SDK's cleaner (com.vungle.warren.Cleaner): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.google.gson.Gson;
import com.vungle.warren.locale.LocaleProvider;
import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.utility.AppConfig;
import com.vungle.warren.utility.TimeProvider;
import com.vungle.warren.utility.executor.TaskExecutor;

public class Cleaner {
    private final DatabaseRepository repository;
    private final TimeProvider timeProvider;
    private final LocaleProvider localeProvider;
    private final TaskExecutor taskExecutor;
    private final Gson gson;
    private final AppConfig appConfig;

    public Cleaner(DatabaseRepository repository, TimeProvider timeProvider, LocaleProvider localeProvider, TaskExecutor taskExecutor, Gson gson, AppConfig appConfig) {
        this.repository = repository;
        this.timeProvider = timeProvider;
        this.localeProvider = localeProvider;
        this.taskExecutor = taskExecutor;
        this.gson = gson;
        this.appConfig = appConfig;
    }
}
