// Stand-in for the Vungle SDK's scheduler helper (com.vungle.warren.tasks.helper.SchedulerHelper): a plain service that ServiceLocator builds.
package com.vungle.warren.tasks.helper;

public class SchedulerHelper {
}
