// Stand-in for the Vungle SDK's task callback (com.vungle.warren.tasks.callback.TaskCallback): run when a task asks for it.
package com.vungle.warren.tasks.callback;

public interface TaskCallback {
    void execute();
}
