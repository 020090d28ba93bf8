// Stand-in for the Vungle SDK's cache space policy (com.vungle.warren.CacheSpacePolicy): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.persistence.SqlDatabase;

public class CacheSpacePolicy {
    private final SqlDatabase database;
    private final ApiConfig apiConfig;
    private final float minFreeShare;

    public CacheSpacePolicy(SqlDatabase database, ApiConfig apiConfig, float minFreeShare) {
        this.database = database;
        this.apiConfig = apiConfig;
        this.minFreeShare = minFreeShare;
    }
}
