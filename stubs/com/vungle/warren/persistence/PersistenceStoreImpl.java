// Stand-in for the Vungle SDK's persistence store (com.vungle.warren.persistence.PersistenceStoreImpl): a plain service that ServiceLocator builds; it holds what it is handed.
package com.vungle.warren.persistence;

public class PersistenceStoreImpl implements PersistenceStore {
    private final SqlDatabase database;

    public PersistenceStoreImpl(SqlDatabase database) {
        this.database = database;
    }
}
