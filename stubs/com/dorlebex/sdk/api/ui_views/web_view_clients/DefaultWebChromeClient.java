// Stand-in for the Dorlebex SDK's chrome client (com.dorlebex.sdk.api.ui_views.web_view_clients.DefaultWebChromeClient):
// the platform's default behaviour.
package com.dorlebex.sdk.api.ui_views.web_view_clients;

import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {
}
