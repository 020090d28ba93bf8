// Stand-in for the Vungle SDK's app config (com.vungle.warren.utility.AppConfig): the executors the SDK's services run on.
package com.vungle.warren.utility;

import java.util.concurrent.ExecutorService;

public interface AppConfig {
    ExecutorService getJobExecutor();

    ExecutorService getDownloaderExecutor();

    ExecutorService getIOExecutor();

    ExecutorService getBackgroundExecutor();

    ExecutorService getLoggerExecutor();

    ExecutorService getPlatformExecutor();

    ExecutorService getPlaybackExecutor();
}
