// Stand-in for the Dorlebex SDK's banner view (com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView):
// load() loads the "banner" waterfall through ContentLoader and puts its first item's widget URL into an
// HtmlViewWrapper; show() places that wrapper in this view at the banner position. The widget's close hides the
// banner and reports it.
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.ContentLoader;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.structure.Waterfall;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewListener;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapper;

public class DorlebexBannerView extends FrameLayout {
    public static final String PLACEMENT = "banner";
    private final HtmlViewWrapper htmlView;
    private DorlebexBannerListener listener;
    private BannerPosition position = BannerPosition.BOTTOM_CENTER;
    private boolean loaded;

    private final ContentLoader loader = new ContentLoader(new ContentLoader.ContentLoadListener() {
        @Override
        public void onLoaded(Waterfall waterfall) {
            FeedItem item = waterfall.getItems().get(0);
            htmlView.setData(item);
            htmlView.loadUrl(item.getUrl());
            loaded = true;
            if (listener != null) listener.onBannerReady();
        }

        @Override
        public void onEmpty() {
            if (listener != null) listener.onBannerNoOffers();
        }

        @Override
        public void onFailure() {
            if (listener != null) listener.onBannerError("Banner load failed");
        }
    });

    public DorlebexBannerView(Context context) {
        super(context);
        htmlView = new HtmlViewWrapper(context, false);
        htmlView.setWidgetType(PLACEMENT);
        htmlView.setHtmlWebViewListener(new HtmlViewListener() {
            @Override
            public void onClose() {
                hide();
                if (listener != null) listener.onBannerClose();
            }
        });
    }

    public void setDorlebexBannerListener(DorlebexBannerListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        htmlView.setInFocusActivityContext(activity);
    }

    public void setBannerPosition(BannerPosition position) {
        this.position = position;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loader.loadContent(getContext(), PLACEMENT, DorlebexSDK.getPublisherID(), "html");
    }

    public void show() {
        if (htmlView.getParent() == null) {
            addView(htmlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, position.gravity));
        }
        setVisibility(VISIBLE);
    }

    public void destroy() {
        removeAllViews();
        htmlView.destroyWebView();
        loaded = false;
        listener = null;
    }
}
