// Stand-in for the Vungle SDK's task runner (com.vungle.warren.tasks.TaskRunner): the type ServiceLocator registers it under.
package com.vungle.warren.tasks;

public interface TaskRunner {
}
