// Stand-in for the Dorlebex SDK's feed item content types (com.dorlebex.sdk.api.general.enums.ContentType).
package com.dorlebex.sdk.api.general.enums;

public enum ContentType {
    GOOGLE_PLAY_APPLICATION, WEBSITE_URL, WEB_GAME_URL, HTML, EXTERNAL_BROWSER_URL, PROMOTED_PLAY_APPLICATION, ROVIO_ITEM
}
