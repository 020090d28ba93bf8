// Stand-in for the Vungle SDK's state view (com.vungle.warren.SdkState): the type ServiceLocator registers it under.
package com.vungle.warren;

import java.util.Collection;

public interface SdkState {
    boolean isInitialized();

    Collection<String> getValidPlacements();
}
