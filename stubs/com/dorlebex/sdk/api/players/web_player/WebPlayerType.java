// Stand-in for the Dorlebex SDK's web player kinds (com.dorlebex.sdk.api.players.web_player.WebPlayerType).
package com.dorlebex.sdk.api.players.web_player;

public enum WebPlayerType {
    WEB_BROWSER, EXTERNAL_LINK, ROVIO, ONLINE_GAME, HTML_PLAYBACK
}
