// Stand-in for the Vungle SDK's app config (com.vungle.warren.utility.AppConfigImpl): one single-thread executor for each purpose.
package com.vungle.warren.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppConfigImpl implements AppConfig {
    private final ExecutorService job = Executors.newSingleThreadExecutor();
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final ExecutorService logger = Executors.newSingleThreadExecutor();
    private final ExecutorService platform = Executors.newSingleThreadExecutor();
    private final ExecutorService playback = Executors.newSingleThreadExecutor();

    @Override
    public ExecutorService getJobExecutor() {
        return job;
    }

    @Override
    public ExecutorService getDownloaderExecutor() {
        return downloader;
    }

    @Override
    public ExecutorService getIOExecutor() {
        return io;
    }

    @Override
    public ExecutorService getBackgroundExecutor() {
        return background;
    }

    @Override
    public ExecutorService getLoggerExecutor() {
        return logger;
    }

    @Override
    public ExecutorService getPlatformExecutor() {
        return platform;
    }

    @Override
    public ExecutorService getPlaybackExecutor() {
        return playback;
    }
}
