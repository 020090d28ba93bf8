// Stand-in for the Dorlebex SDK's web player (com.dorlebex.sdk.api.players.web_player.WebPlayerDialog): a
// full-screen BaseDialog with a close button over a WebView showing the item's URL. With restrictToHost, links
// leaving the item's host are not followed; in external link mode every link opens outside (ACTION_VIEW).
package com.dorlebex.sdk.api.players.web_player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.structure.FeedItem;

public class WebPlayerDialog extends BaseDialog {
    private final FeedItem item;
    private final WebView webView;
    private boolean externalLinkMode;

    public WebPlayerDialog(final Context context, FeedItem item, String source, String section, WebPlayerType type,
                           final boolean restrictToHost) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, true);
        this.item = item;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        layout.addView(close);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        final String host = Uri.parse(String.valueOf(item.getData())).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (externalLinkMode) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                return restrictToHost && host != null && !host.equals(Uri.parse(url).getHost());
            }
        });
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
    }

    public void enableExternalLinkMode() {
        externalLinkMode = true;
    }

    @Override
    public void open() {
        super.open();
        if (isShowing() && item.getData() != null) {
            webView.loadUrl(item.getData());
        }
    }
}
