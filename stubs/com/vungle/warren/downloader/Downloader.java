// Stand-in for the Vungle SDK's downloader (com.vungle.warren.downloader.Downloader): the type ServiceLocator registers it under.
package com.vungle.warren.downloader;

public interface Downloader {
}
