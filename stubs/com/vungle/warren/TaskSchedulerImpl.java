// Stand-in for the Vungle SDK's task scheduler (com.vungle.warren.TaskSchedulerImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.tasks.TaskRunner;
import com.vungle.warren.tasks.TaskScheduler;
import com.vungle.warren.tasks.helper.SchedulerHelper;
import com.vungle.warren.utility.NetworkProvider;

import java.util.concurrent.ExecutorService;

public class TaskSchedulerImpl implements TaskScheduler {
    private final TaskRunner taskRunner;
    private final ExecutorService jobExecutor;
    private final SchedulerHelper schedulerHelper;
    private final NetworkProvider networkProvider;

    public TaskSchedulerImpl(TaskRunner taskRunner, ExecutorService jobExecutor, SchedulerHelper schedulerHelper, NetworkProvider networkProvider) {
        this.taskRunner = taskRunner;
        this.jobExecutor = jobExecutor;
        this.schedulerHelper = schedulerHelper;
        this.networkProvider = networkProvider;
    }
}
