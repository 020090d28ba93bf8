// Stand-in for the Dorlebex SDK's web view visibility listener (com.dorlebex.sdk.api.players.web_player.WebViewVisibilityListener).
package com.dorlebex.sdk.api.players.web_player;

public interface WebViewVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
