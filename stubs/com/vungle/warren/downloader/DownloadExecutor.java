// Stand-in for the Vungle SDK's download executor (com.vungle.warren.downloader.DownloadExecutor): the type ServiceLocator registers it under.
package com.vungle.warren.downloader;

public interface DownloadExecutor {
}
