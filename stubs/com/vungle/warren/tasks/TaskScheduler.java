// Stand-in for the Vungle SDK's task scheduler (com.vungle.warren.tasks.TaskScheduler): the type ServiceLocator registers it under.
package com.vungle.warren.tasks;

public interface TaskScheduler {
}
