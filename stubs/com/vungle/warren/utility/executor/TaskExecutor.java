// Stand-in for the Vungle SDK's task executor (com.vungle.warren.utility.executor.TaskExecutor): the type ServiceLocator registers it under.
package com.vungle.warren.utility.executor;

public interface TaskExecutor {
}
