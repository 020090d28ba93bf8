// Stand-in for the Vungle SDK's task error handler (com.vungle.warren.ErrorHandler): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.tasks.TaskScheduler;

public class ErrorHandler {
    private final TaskScheduler taskScheduler;

    public ErrorHandler(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }
}
