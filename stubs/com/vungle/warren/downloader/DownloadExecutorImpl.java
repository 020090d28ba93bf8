// Stand-in for the Vungle SDK's download executor (com.vungle.warren.downloader.DownloadExecutorImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.downloader;

import com.vungle.warren.CacheSpacePolicy;
import com.vungle.warren.persistence.SqlDatabase;

public class DownloadExecutorImpl implements DownloadExecutor {
    private final SqlDatabase database;
    private final CachePolicy cachePolicy;
    private final CacheSpacePolicy spacePolicy;
    private final long retentionMillis;

    public DownloadExecutorImpl(SqlDatabase database, CachePolicy cachePolicy, CacheSpacePolicy spacePolicy, long retentionMillis) {
        this.database = database;
        this.cachePolicy = cachePolicy;
        this.spacePolicy = spacePolicy;
        this.retentionMillis = retentionMillis;
    }
}
