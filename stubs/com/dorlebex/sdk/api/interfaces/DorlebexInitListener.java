// Stand-in for the Dorlebex SDK's initialization listener (com.dorlebex.sdk.api.interfaces.DorlebexInitListener).
package com.dorlebex.sdk.api.interfaces;

public interface DorlebexInitListener {
    void onInitSuccess();

    void onInitError(String reason);
}
