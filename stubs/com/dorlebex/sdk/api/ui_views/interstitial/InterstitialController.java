// Stand-in for the Dorlebex SDK's full-screen ad controller (com.dorlebex.sdk.api.ui_views.interstitial.InterstitialController).
// loadAd() loads the waterfall of the interstitial (or rewarded) widget type through ContentLoader and puts its first
// item's widget URL into an HtmlViewWrapper; showInterstitial() shows that wrapper in a full-screen BaseDialog under a
// close button. A close (the button or the widget's own) goes the wrapper's way: its onClose dismisses the dialog,
// and the TypedContentItem it posts on the EventBus reaches the event dispatcher, which grants the reward of a
// rewarded ad and reports the close.
package com.dorlebex.sdk.api.ui_views.interstitial;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.InterstitialAd;
import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.ContentLoader;
import com.dorlebex.sdk.api.general.TypedContentItem;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.structure.Waterfall;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewListener;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InterstitialController {
    private Activity activity;
    private InterstitialAd.AdType adType = InterstitialAd.AdType.INTERSTITIAL;
    private boolean autoShow;
    private boolean loaded;
    private boolean presented;
    private final EventDispatcher dispatcher = new EventDispatcher();
    private final HtmlViewWrapper htmlView;
    private BaseDialog dialog;

    private final ContentLoader loader = new ContentLoader(new ContentLoader.ContentLoadListener() {
        @Override
        public void onLoaded(Waterfall waterfall) {
            FeedItem item = waterfall.getItems().get(0);
            htmlView.setData(item);
            htmlView.loadUrl(item.getUrl());
            loaded = true;
            dispatcher.onReady();
            if (autoShow) {
                showInterstitial(activity);
            }
        }

        @Override
        public void onEmpty() {
            dispatcher.onNoOffers();
        }

        @Override
        public void onFailure() {
            dispatcher.onLoadFailed();
        }
    });

    public InterstitialController(Activity activity) {
        this.activity = activity;
        htmlView = new HtmlViewWrapper(activity, true);
        htmlView.setInFocusActivityContext(activity);
        htmlView.setHtmlWebViewListener(new HtmlViewListener() {
            @Override
            public void onClose() {
                if (dialog != null) {
                    dialog.close();
                }
            }
        });
        EventBus.getDefault().register(dispatcher);
    }

    public void setAdType(InterstitialAd.AdType adType) {
        this.adType = adType;
        htmlView.setWidgetType(widgetType().getValue());
    }

    private WidgetType widgetType() {
        return adType == InterstitialAd.AdType.REWARDED_VIDEO
                ? WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED : WidgetType.WIDGET_TYPE_INTERSTITIAL;
    }

    public EventDispatcher getEventDispatcher() {
        return dispatcher;
    }

    public HtmlViewWrapper getHtmlViewWrapper() {
        return htmlView;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        htmlView.setInFocusActivityContext(activity);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isPresented() {
        return presented;
    }

    /** Loads the widget of this ad type for the initialized publisher; ignored while one is loaded or shown. */
    public void loadAd() {
        if (!loaded && !presented) {
            loader.loadContent(activity, widgetType().getValue(), DorlebexSDK.getPublisherID(), "html");
        }
    }

    public void showInterstitial(Activity activity) {
        if (!loaded || presented || activity == null) {
            return;
        }
        this.activity = activity;
        dialog = new BaseDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> htmlView.onInvokeCloseClick());
        layout.addView(close);
        layout.addView(htmlView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.open();
        if (!dialog.isShowing()) {
            layout.removeView(htmlView);
            return;
        }
        htmlView.setInFocusActivityContext(activity);
        htmlView.notifyWidgetOpen(widgetType().getValue());
        loaded = false;
        presented = true;
        dispatcher.onOpened();
        if (adType == InterstitialAd.AdType.REWARDED_VIDEO) {
            dispatcher.onRewardedStarted();
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(dispatcher);
        if (dialog != null) {
            dialog.close();
        }
        htmlView.destroyWebView();
        loaded = false;
        presented = false;
    }

    /** Forwards the ad's events to the listeners; on the EventBus it hears the wrapper's close. */
    public class EventDispatcher implements BaseInterstitial.InterstitialEventListener, BaseInterstitial.RewardedVideoEventListener {
        private BaseInterstitial.InterstitialEventListener interstitialListener;
        private BaseInterstitial.RewardedVideoEventListener rewardedListener;

        public void setInterstitialListener(BaseInterstitial.InterstitialEventListener listener) {
            interstitialListener = listener;
        }

        public void setRewardedVideoListener(BaseInterstitial.RewardedVideoEventListener listener) {
            rewardedListener = listener;
        }

        @Subscribe
        public void onWidgetEvent(TypedContentItem event) {
            if (presented) {
                presented = false;
                if (htmlView.getParent() instanceof LinearLayout) {
                    ((LinearLayout) htmlView.getParent()).removeView(htmlView);
                }
                if (adType == InterstitialAd.AdType.REWARDED_VIDEO) {
                    onRewardReceived();
                }
                onClosed();
            }
        }

        @Override public void onReady() { if (interstitialListener != null) interstitialListener.onReady(); }
        @Override public void onNoOffers() { if (interstitialListener != null) interstitialListener.onNoOffers(); }
        @Override public void onLoadFailed() { if (interstitialListener != null) interstitialListener.onLoadFailed(); }
        @Override public void onOpened() { if (interstitialListener != null) interstitialListener.onOpened(); }
        @Override public void onClosed() { if (interstitialListener != null) interstitialListener.onClosed(); }
        @Override public void onRewardedStarted() { if (rewardedListener != null) rewardedListener.onRewardedStarted(); }
        @Override public void onRewardReceived() { if (rewardedListener != null) rewardedListener.onRewardReceived(); }
    }
}
