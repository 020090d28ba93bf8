// Stand-in for the Vungle SDK's downloader (com.vungle.warren.downloader.DownloaderImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.downloader;

import com.vungle.warren.utility.NetworkProvider;

import java.util.concurrent.ExecutorService;

public class DownloaderImpl implements Downloader {
    /** Downloads that may run at once. */
    public static final int DEFAULT_CONFIG = 3;

    private final DownloadExecutor downloadExecutor;
    private final int maxParallelDownloads;
    private final NetworkProvider networkProvider;
    private final ExecutorService downloadExecutorService;
    private final ExecutorService ioExecutor;

    public DownloaderImpl(DownloadExecutor downloadExecutor, int maxParallelDownloads, NetworkProvider networkProvider, ExecutorService downloadExecutorService, ExecutorService ioExecutor) {
        this.downloadExecutor = downloadExecutor;
        this.maxParallelDownloads = maxParallelDownloads;
        this.networkProvider = networkProvider;
        this.downloadExecutorService = downloadExecutorService;
        this.ioExecutor = ioExecutor;
    }
}
