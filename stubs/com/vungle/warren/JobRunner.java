// Stand-in for the Vungle SDK's job runner (com.vungle.warren.JobRunner): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren;

import com.vungle.warren.persistence.DatabaseRepository;
import com.vungle.warren.utility.NetworkProvider;

public class JobRunner {
    private final DatabaseRepository repository;
    private final NetworkProvider networkProvider;

    public JobRunner(DatabaseRepository repository, NetworkProvider networkProvider) {
        this.repository = repository;
        this.networkProvider = networkProvider;
    }
}
