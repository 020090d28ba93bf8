// Stand-in for the Vungle SDK's download cache policy (com.vungle.warren.downloader.CachePolicy): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.downloader;

import com.vungle.warren.persistence.SqlDatabase;

public class CachePolicy {
    private final SqlDatabase database;
    private final String name;

    public CachePolicy(SqlDatabase database, String name) {
        this.database = database;
        this.name = name;
    }
}
