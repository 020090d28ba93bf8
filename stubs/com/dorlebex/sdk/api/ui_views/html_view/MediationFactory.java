// Stand-in for the Dorlebex SDK's widget web view (com.dorlebex.sdk.api.ui_views.html_view.MediationFactory):
// a JavaScript-enabled WebView that reports its window visibility and takes display properties from a widget.
package com.dorlebex.sdk.api.ui_views.html_view;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.dorlebex.sdk.api.players.web_player.WebViewVisibilityListener;

import org.json.JSONObject;

public class MediationFactory extends WebView {
    private WebViewVisibilityListener visibilityListener;

    public MediationFactory(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setWebViewVisibilityListener(WebViewVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    /** Properties: "backgroundColor" (a color string such as "#00000000"), "scrollbars" (boolean). */
    public void applyProperties(JSONObject properties) {
        String color = properties.optString("backgroundColor", null);
        if (color != null) {
            setBackgroundColor(Color.parseColor(color));
        }
        if (properties.has("scrollbars")) {
            boolean scrollbars = properties.optBoolean("scrollbars");
            setVerticalScrollBarEnabled(scrollbars);
            setHorizontalScrollBarEnabled(scrollbars);
        }
    }

    public void pauseWebContent() {
        onPause();
    }
}
