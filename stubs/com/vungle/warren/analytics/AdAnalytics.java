// Stand-in for the Vungle SDK's ad analytics (com.vungle.warren.analytics.AdAnalytics): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.analytics;

import com.vungle.warren.VungleApiClient;
import com.vungle.warren.persistence.DatabaseRepository;

public class AdAnalytics {
    private final VungleApiClient apiClient;
    private final DatabaseRepository repository;

    public AdAnalytics(VungleApiClient apiClient, DatabaseRepository repository) {
        this.apiClient = apiClient;
        this.repository = repository;
    }
}
