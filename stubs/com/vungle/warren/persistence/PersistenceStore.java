// Stand-in for the Vungle SDK's persistence store (com.vungle.warren.persistence.PersistenceStore): the type ServiceLocator registers it under.
package com.vungle.warren.persistence;

public interface PersistenceStore {
}
