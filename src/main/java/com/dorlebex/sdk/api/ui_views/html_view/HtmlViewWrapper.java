/*
 * Hosts a web ad or content page in a WebView that fills this layout, with a loading spinner
 * centred over it, and registers the view itself as the page's JavaScript bridge. Native code
 * reaches the page through invokeJs, which queues script on the main thread. Page calls arrive on
 * the WebView's bridge thread and are moved to the main thread in one of two ways: as numbered
 * messages that messageHandler hands to dispatchMessage and then to HtmlViewListener, or as
 * runnables on mainHandler that call the banner, URL and advertiser-id listeners. Links the page
 * opens are intercepted and sent to store or external-link handling, which is subject to
 * blockClick and a password check. Dialogs, item clicks, orientation changes and video playback
 * need an Activity set first through setInFocusActivityContext. widgetType and styleId tag the
 * events this view logs.
 */
package com.dorlebex.sdk.api.ui_views.html_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;
import com.dorlebex.events.EventManager;
import com.dorlebex.events.EventParameters;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.dialogs.AboutDialog;
import com.dorlebex.sdk.api.dialogs.ParentalLockDialog;
import com.dorlebex.sdk.api.general.ItemClickHandler;
import com.dorlebex.sdk.api.general.TypedContentItem;
import com.dorlebex.sdk.api.general.cache.WebContentCache;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DeviceUtils;
import com.dorlebex.sdk.api.general.utils.LocalParameterStorage;
import com.dorlebex.sdk.api.general.utils.ParameterType;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.SdkConstants;
import com.dorlebex.sdk.api.general.utils.WebParams;
import com.dorlebex.sdk.api.players.web_player.WebViewVisibilityListener;
import com.dorlebex.sdk.api.server_connect.ServerConnector;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.structure.InstalledItem;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;
import com.dorlebex.sdk.api.ui_views.one_item_view.ViewPagerItemClickListener;
import com.dorlebex.sdk.api.ui_views.web_view_clients.DefaultWebChromeClient;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two children, the WebView and a LoadingProgressView. The WebView is added first and the
 * spinner second, so the spinner draws above the page.
 */
public class HtmlViewWrapper extends RelativeLayout {

    protected static final String TAG = HtmlViewWrapper.class.getSimpleName();
    /**
     * setupWebView assigns this and destroyWebView sets it to null. After that, the null checks in
     * loadUrl, invokeJs, pauseWebView, clearWebViewCache and setAndApplyExternalProperties skip
     * their WebView work.
     */
    public MediationFactory webView;
    /**
     * Bound to the main looper, so bridge calls that run on the WebView's background thread reach
     * dispatchMessage on the UI thread. The message codes 0 to 10 are decoded there.
     */
    protected Handler messageHandler;
    /**
     * Only setInFocusActivityContext assigns this, and only with an Activity, so it stays null
     * until then. The soft reference can also be cleared, so readers check both the holder and the
     * value it returns.
     */
    protected SoftReference<Context> activityContext;
    /**
     * setData and the uncached path of loadUrl set this. reload uses it, and it scopes stored
     * local parameters.
     */
    protected String url;
    protected String styleId;
    /**
     * Empty until setWidgetType is called. Close handling compares it with the two interstitial
     * widget values, and it is passed to EventManager with logged events.
     */
    protected String widgetType = "";
    protected FeedItem adItem;
    /**
     * Lets only one item click from loadItemFromJson run at a time. It is cleared when a click
     * starts and set again only by ItemClickHandler's completion callback.
     */
    protected boolean clickEnabled = true;
    protected HtmlViewListener htmlListener;
    protected ViewPagerItemClickListener itemClickListener;
    protected SdkInitListener sdkInitListener;
    /**
     * Starts true, but setData overwrites it from the item's extra parameters, and a missing key
     * makes it false.
     */
    protected boolean showClose = true;
    /**
     * Message 8 updates this from the state ordinal the page reports.
     */
    protected AdState adState = AdState.AD_STOPED;
    protected LoadingProgressView loadingView;
    /**
     * Main-looper handler for plain runnables, kept apart from the numbered messages that go
     * through messageHandler.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stores the Activity's requested orientation at the moment the Activity is set.
     */
    private int previousOrientation;
    /**
     * When true, each finished page load asks the page to report its body size back through
     * resize.
     */
    private boolean allowJsResize = false;
    /**
     * The page sets this through the bridge and loadUrl resets it to false. While it is true, page
     * navigations are swallowed and forwardToGooglePlay does nothing.
     */
    private boolean blockClick = false;
    /**
     * Last URL the page tried to navigate to. It is cleared only when loadUrl takes its uncached
     * path.
     */
    private String lastOverloadUrl = "";
    /**
     * Each of these four listeners has a single slot. Every request method replaces the previous
     * listener, and a page reply goes to whichever listener is set when the reply arrives.
     */
    private BannerLoadListener bannerLoadListener;
    private UrlResponseListener urlResponseListener;
    private BannerShowListener bannerShowListener;
    private AdvertiserIdListener advertiserIdListener;

    /**
     * When instantClear is true, the WebView's cache and history are wiped right after it is
     * created and before any page loads.
     */
    public HtmlViewWrapper(Context context, boolean instantClear) {
        super(context);
        init(instantClear);

    }

    private void init(boolean instantClear) {
        // The handler must exist before the WebView client can post page events to it. The loading
        // view is created last so it stacks above the WebView.
        createMessageHandler();
        setupWebView(instantClear);
        setupLoadingView();
    }

    private void setupWebView(boolean instantClear) {
        // Built with this view's own context, since activityContext is still null during
        // construction.
        webView = new MediationFactory(getContext());
        if (instantClear) {
            clearWebViewCache();
        }
        // Tells the page when the WebView becomes visible or hidden by calling the page's focus()
        // or blur() function.
        webView.setWebViewVisibilityListener(new WebViewVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    invokeJs("javascript:focus()");
                } else {
                    invokeJs("javascript:blur()");
                }
            }
        });
        // Registered before the first page load because bridge objects only reach scripts on a
        // page loaded after registration.
        addJsBridge();
        webView.setWebViewClient(new WebViewClient() {

            // Empty override, so resource loads are not tracked.
            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Code 0 becomes onHtmlFinishedLoading on the main thread and also fires the
                // one-shot SDK init listener.
                messageHandler.sendEmptyMessage(0);
                if (allowJsResize) {
                    DorlebexLog.logDebug("DorlebexBannerPresenter | onPageFinished | calling js.resize");
                    // A round trip: the page measures its body's bounding box and passes width and
                    // height back into resize, which sizes this layout to the content.
                    webView.loadUrl("javascript:DorlebexAndroid.resize(document.body.getBoundingClientRect().width, document.body.getBoundingClientRect().height)");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Code 1 becomes htmlListener.onHtmlStartLoading.
                messageHandler.sendEmptyMessage(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the older error callback with an integer code. The logged detail joins
                // the code and description, so code 5 with "fail" gives "5: fail". The item and
                // advertiser ids are attached only when an item has been set.
                DorlebexLog.logDebug("DorlebexBannerPresenter | onReceivedError: " + errorCode + ", description: " + description);
                EventParameters params = new EventParameters();
                if (adItem != null) {
                    params.put("ItemID", adItem.getId());
                    params.put("AdvertiserID", adItem.getAdvertiserId());
                }
                EventManager.getInstance(getContext())
                        .logEvent(getContext(),
                                widgetType, styleId,
                                EventManager.EVENT_TYPE_ERROR,
                                params,
                                "WebView Error", String.valueOf(errorCode).concat(": ").concat(description), failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Plain http subresources get an empty response with no MIME type, encoding or
                // body, so they never load. https and other schemes go through the default
                // handling.
                if (url.startsWith("http://")) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the app claims the navigation, so the WebView stays on the
                // current page while the page has blocked clicks.
                if (blockClick) {
                    return true;
                }
                // Plain http navigations are dropped the same way and are not recorded in
                // lastOverloadUrl.
                if (url.startsWith("http://")) {
                    return true;
                }

                // Recorded for every navigation that passes the two checks above, whichever branch
                // then handles it.
                lastOverloadUrl = url;

                DorlebexLog.logDebug("DorlebexBannerPresenter | shouldOverrideUrlLoading | url: " + url);
                // For this one content type the WebView follows the link itself. For every other
                // case handleUrlOverride opens the link outside the WebView and returns true, so
                // the page does not move.
                if (adItem != null && adItem.getContentType() != null && adItem.getContentType() == ContentType.ROVIO_ITEM) {
                    // The page navigated to is not the SDK's own, so it gets no bridge; loadUrl adds it back.
                    view.removeJavascriptInterface("DorlebexAndroid");
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return handleUrlOverride(view, url);
                }
            }

        });
        webView.setWebChromeClient(new DefaultWebChromeClient());
        // The WebView fills the whole layout in both directions.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(webView, params);
    }

    /**
     * Runs on the main looper through messageHandler. The codes are: 0 page finished, 1 page
     * started, 2 view ready, 3 close, 4 error, 5 VAST ready, 6 rewarded, 7 rewarded video started,
     * 8 ad state, 9 ad ready, 10 second view-ready signal. Each code is forwarded to htmlListener
     * when one is set, and the method is protected so subclasses can override it.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (htmlListener != null) {
                    htmlListener.onHtmlFinishedLoading();
                }
                if (sdkInitListener != null) {
                    sdkInitListener.onSdkInit();
                    // Cleared after the first call, so the init callback fires only on the first
                    // finished page, not on later reloads.
                    sdkInitListener = null;
                }
                break;
            case 1:
                if (htmlListener != null) {
                    htmlListener.onHtmlStartLoading();
                }
                break;
            case 2:
                if (htmlListener != null) {
                    htmlListener.onViewReady();
                }
                break;
            case 3:
                if (htmlListener != null) {
                    htmlListener.onClose();
                }
                // When interstitial or rewarded interstitial widgets close, a TypedContentItem
                // with code 10 and the matching widget type is also posted to the default
                // EventBus. Other widget types post nothing.
                TypedContentItem item = null;
                if (widgetType != null && widgetType.equals(WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED.getValue())) {
                    item = new TypedContentItem(10, WidgetType.WIDGET_TYPE_INTERSTITIAL_REWARDED);
                } else {
                    if (widgetType != null && widgetType.equals(WidgetType.WIDGET_TYPE_INTERSTITIAL.getValue())) {
                        item = new TypedContentItem(10, WidgetType.WIDGET_TYPE_INTERSTITIAL);
                    }
                }
                if (item != null) {
                    EventBus.getDefault().post(item);
                }

                // Close also wipes the WebView cache, including disk files, and its history.
                clearWebViewCache();
                break;
            case 4:
                if (htmlListener != null) {
                    htmlListener.onErrorReceived();
                }
                break;
            case 5:
                if (htmlListener != null) {
                    // msg.obj holds the string the page passed, and it is parsed as a JSON object.
                    // If it is missing, not a String or not valid JSON, the listener gets null
                    // properties. arg1 is 1 for ready and 0 otherwise.
                    JSONObject vastProperties = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        try {
                            vastProperties = new JSONObject((String) msg.obj);
                        } catch (JSONException e) {
                            DorlebexLog.logError(HtmlViewWrapper.class.getCanonicalName(), "Error parsing vast properties!");
                        }
                    }
                    if (msg.arg1 == 1) {
                        htmlListener.onVastAdReady(true, vastProperties);
                    } else {
                        htmlListener.onVastAdReady(false, vastProperties);
                    }
                }
                break;
            case 6:
                if (htmlListener != null) {
                    htmlListener.onRewarded();
                }
                break;
            case 7:
                if (htmlListener != null) {
                    htmlListener.onRewardedVideoStarted();
                }
                break;
            case 8:
                try {
                    // arg1 is an ordinal: 0 gives AD_PLAYING and 1 gives AD_STOPED. Any other
                    // value throws, the exception is swallowed, and the listener is told the
                    // previous state again, so 5 right after construction reports AD_STOPED.
                    adState = AdState.values()[msg.arg1];
                } catch (Exception e) {
                }
                if (htmlListener != null) {
                    htmlListener.onAdStateChanged(adState);
                }
                break;
            case 9:
                if (htmlListener != null) {
                    // Parsed the same way as code 5, but reported through onAdReady instead.
                    JSONObject vastProperties = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        try {
                            vastProperties = new JSONObject((String) msg.obj);
                        } catch (JSONException e) {
                            DorlebexLog.logError(HtmlViewWrapper.class.getCanonicalName(), "Error parsing vast properties!");
                        }
                    }
                    if (msg.arg1 == 1) {
                        htmlListener.onAdReady(true, vastProperties);
                    } else {
                        htmlListener.onAdReady(false, vastProperties);
                    }
                }
                break;
            case 10:
                if (htmlListener != null) {
                    // No break follows, so execution continues into default, which only breaks.
                    htmlListener.onViewReady2();
                }
            default:
                break;
        }
    }

    /**
     * Stores the listener first and then asks the page to show its banner. The page answers
     * through invokeJavaBannerShow, which reads this listener.
     */
    public void setBannerShowListener(BannerShowListener bannerShowListener) {
        this.bannerShowListener = bannerShowListener;
        invokeJs("javascript:showBanner();");
    }

    /**
     * The page answers through onGetAdvertiserId. openExternalUrl uses this path to attach the
     * advertiser id to store clicks.
     */
    public void setAdvertiserIdListener(AdvertiserIdListener advertiserIdListener) {
        this.advertiserIdListener = advertiserIdListener;
        invokeJs("javascript:getAdvertiserId();");
    }

    /**
     * Called both by the page and by loadUrl. It only sets the flag that shouldOverrideUrlLoading
     * and forwardToGooglePlay check.
     */
    @JavascriptInterface
    public void setBlockClick(boolean blockClick) {
        this.blockClick = blockClick;
    }

    /**
     * Bridge call turned into message 10 so that onViewReady2 on the listener runs on the main
     * thread.
     */
    @JavascriptInterface
    public void onViewReady2() {
        messageHandler.sendEmptyMessage(10);
    }

    /**
     * The new value takes effect from the next onPageFinished.
     */
    public void setAllowJSResize(boolean shouldResize) {
        allowJsResize = shouldResize;
    }

    /**
     * Goes through loadUrl with the stored url, so the cache check and the blockClick reset happen
     * again.
     */
    public void reload() {
        loadUrl(url);
    }

    /**
     * Clears blockClick and registers the bridge again before loading. Uncached urls are added to
     * WebContentCache, stored as this.url and loaded from the network. Cached urls are loaded from
     * the stored HTML and base URL, and this.url and lastOverloadUrl stay as they were. Any
     * exception sends code 4, which reaches onErrorReceived.
     */
    public void loadUrl(String url) {

        setBlockClick(false);

        try {
            if (webView != null) {
                addJsBridge();
            }

            WebContentCache fileCache = WebContentCache.getInstance();

            if (!fileCache.isCached(url)) {
                fileCache.addToCache(url, url, null);

                // Only on this uncached path are lastOverloadUrl cleared and the stored url
                // replaced.
                lastOverloadUrl = "";
                this.url = url;
                // Plain http urls are recorded but never loaded, consistent with the interception
                // rules in the WebView client.
                if (url.startsWith("http://")) {
                    return;
                }

                if (this.url != null) {
                    ScreenUtils.getScreenSize(getContext());
                    this.url.contains("?");
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            } else {
                if (webView != null) {
                    // Both the base URL and the HTML come from the cache entry for the requested
                    // url.
                    String baseUrl = fileCache.getCachedEntry(url).getBaseUrl();
                    String data = fileCache.getCachedEntry(url).getHtmlData();

                    webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);

                }
            }

        } catch (Exception e) {
            DorlebexLog.logError(TAG, "loadUrl error: " + e.getMessage());
            // Code 4 becomes htmlListener.onErrorReceived on the main thread.
            messageHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Each ad control method calls a page function with the same name through invokeJs, so the
     * script runs later on the main thread.
     */
    public void startAd() {
        invokeJs("javascript:startAd();");
    }

    public void stopVastAd() {
        invokeJs("javascript:stopVastAd();");
    }

    public void pauseVastAd() {
        invokeJs("javascript:pauseVastAd();");
    }

    public void resumeVastAd() {
        invokeJs("javascript:resumeVastAd();");
    }

    /**
     * webView is set to null in finally whether or not removal or destroy threw. Afterwards the
     * null-checked methods skip the WebView.
     */
    public void destroyWebView() {
        try {
            this.removeView(webView);
            webView.destroy();
        } catch (Exception e) {

        } finally {
            webView = null;
        }
    }

    /**
     * Delegates to MediationFactory.pauseWebContent while a WebView exists.
     */
    public void pauseWebView() {
        if (webView != null) {
            webView.pauseWebContent();
        }
    }

    /**
     * Acts on the spinner directly without posting, so the caller must be on the main thread.
     * toggleLoading is the posting variant.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    /**
     * Both arguments are placed inside single-quoted script strings, so "7" and "x" produce
     * javascript:loadContent('7','x');.
     */
    public void loadContent(String contentId, String adItemData) {
        invokeJs("javascript:loadContent('" + contentId + "','" + adItemData + "');");
    }

    public void getAdvertiserId() {
        invokeJs("javascript:getAdvertiserId();");
    }

    public String getLastOverloadUrl() {
        return lastOverloadUrl;
    }

    /**
     * Runs on the bridge thread and calls the listener there without moving to the main thread.
     */
    @JavascriptInterface
    public void onGetAdvertiserId(String advertiserId) {
        if (advertiserIdListener != null) {
            advertiserIdListener.onAdvertiserIdReceived(advertiserId);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the spinner at 35% of the smaller side: 1080 by 600 gives 0.35 × 600 = 210 pixels
        // square. The circle stroke is then scaled to that size.
        int loadingSize = (int) (Math.min(w, h) * 0.35f);
        if (loadingView != null) {
            loadingView.getLayoutParams().height = loadingSize;
            loadingView.getLayoutParams().width = loadingSize;
            loadingView.setCircleWidthRelativeToSize(loadingSize);
        }
    }

    /**
     * Always posts, so any thread may call it, and the script runs on the main thread after
     * pending work. From API 19 the script runs through evaluateJavascript and its result is
     * logged; earlier releases use loadUrl. If evaluateJavascript throws, loadUrl is tried
     * instead. Nothing runs once webView is null.
     */
    public void invokeJs(final String js) {
        try {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (webView != null) {
                                // Raw ValueCallback, so the result arrives as an Object and is
                                // cast to String for the debug log.
                                webView.evaluateJavascript(js, new ValueCallback() {

                                    public void logReturnValue(String value) {
                                        DorlebexLog.logDebug("DorlebexBannerPresenter" + " invokeJSfunction (" + js + ") | evaluateJS return value = " + value);

                                    }

                                    @Override
                                    public void onReceiveValue(final Object jsValue) {
                                        logReturnValue((String) jsValue);
                                    }
                                });
                            }
                        } else {
                            if (webView != null) {
                                webView.loadUrl(js);
                            }
                        }
                    } catch (Exception e) {
                        if (webView != null) {
                            webView.loadUrl(js);
                        }
                    }
                }
            });
        } catch (Exception exc) {
            DorlebexLog.logDebug("HtmlViewWrapper | invokeJS exception: " + exc.getLocalizedMessage());

        }
    }

    /**
     * Needs a live activity context, otherwise nothing happens. The current lock state is pushed
     * to the page right away and again after the dialog is dismissed or the password is checked.
     */
    protected void showParentalLockDialog() {
        if (activityContext != null && activityContext.get() != null) {
            ParentalLockDialog.startParentalDialog(activityContext.get(), false, 0.5f, 0.5f, new ParentalLockDialog.ParentalLockListener() {
                @Override
                public void onDismiss() {
                    updateParentalLockState();
                }

                @Override
                public void onPasswordChecked(boolean resetOrValidCheckSuccess) {
                    updateParentalLockState();
                }
            });
            updateParentalLockState();
        }
    }

    /**
     * JSON is parsed on the main thread. Malformed JSON is dropped silently and nothing is applied
     * to the WebView.
     */
    protected void initWebViewProperties(final String props) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.applyProperties(new JSONObject(props));
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * The try only covers posting the runnable. Parsing happens later inside
     * initWebViewProperties' runnable.
     */
    @JavascriptInterface
    public void onInitWebViewWithProperties(String props) {
        try {
            initWebViewProperties(props);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                DorlebexLog.logError("onInitWebViewWithProperties error: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * A null widget type is ignored. Otherwise the page's widget-open function is called with the
     * type in single quotes.
     */
    public void notifyWidgetOpen(String widgetType) {
        if (widgetType != null) {
            invokeJs("javascript:dorlebexOnWidgetOpen('" + widgetType + "');");
        }
    }

    /**
     * Moves the page's done signal to the main thread before telling htmlListener.
     */
    private void notifyDone() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onDone();
                }
            }
        });
    }

    /**
     * Adding under the same name again replaces the earlier binding, so the repeated calls from
     * loadUrl keep a single bridge object.
     */
    protected void addJsBridge() {
        webView.addJavascriptInterface(this, "DorlebexAndroid");
    }

    /**
     * js is prefixed with "javascript:", so "getLink()" becomes javascript:getLink(). The page
     * replies through onInvokeUrlResponse. A second request before that reply replaces the first
     * listener.
     */
    public void requestUrlResponse(String js, UrlResponseListener urlResponseListener) {
        this.urlResponseListener = urlResponseListener;
        invokeJs("javascript:" + js);
    }

    @JavascriptInterface
    public void onInvokeUrlResponse(String response) {
        if (urlResponseListener != null) {
            urlResponseListener.onUrlResponse(response);
        }
    }

    /**
     * sizing is inserted as its JSON text, so {"w":320} produces
     * javascript:loadBanner({"w":320});. The outcome comes back through invokeJavaBannerLoad.
     */
    public void requestBanner(JSONObject sizing, BannerLoadListener listener) {
        this.bannerLoadListener = listener;
        invokeJs("javascript:loadBanner(" + sizing + ");");
    }

    /**
     * A reply with no listener set is logged and dropped. Success fires only onBannerLoaded.
     * Failure fires onBannerLoadFailed and then onBannerFinished inside one main-thread task, so
     * the two always arrive in that order.
     */
    private void onJsBannerLoad(boolean success, final String errorMessage) {
        if (bannerLoadListener == null) {
            DorlebexLog.logError("JS called banner load on Java but the load listener was empty.");
            return;
        }
        Log.d("kidozbanner", "onJSBannerLoad called from JS. success = " + success);

        if (success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bannerLoadListener.onBannerLoaded();
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bannerLoadListener.onBannerLoadFailed(errorMessage);
                    bannerLoadListener.onBannerFinished();
                }
            });
        }
    }

    @JavascriptInterface
    public void invokeJavaBannerLoad(boolean success, String errorMessage) {
        onJsBannerLoad(success, errorMessage);
    }

    @JavascriptInterface
    public void invokeJavaBannerShow(boolean success, String errorMessage) {
        onJsBannerShow(success, errorMessage);
    }

    /**
     * Same pattern as onJsBannerLoad, except that failure fires only onBannerShowFailed.
     */
    private void onJsBannerShow(boolean success, final String errorMessage) {
        if (bannerShowListener == null) {
            DorlebexLog.logError("JS called banner show on Java but the load listener was empty.");
            return;
        }

        if (success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bannerShowListener.onBannerShown();
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bannerShowListener.onBannerShowFailed(errorMessage);
                }
            });
        }
    }

    /**
     * Relays the page's done signal. The try covers only posting, not the listener call.
     */
    @JavascriptInterface
    public void onDone() {
        try {
            notifyDone();
        } catch (Exception e) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Expects a JSON array whose first element is an array of field names and whose second is an
     * array of values. For [["id","url"],["42","u"]] the name map is {id:0, url:1}, and FeedItem
     * is built from the values using that map. A null string returns at once.
     */
    protected void loadItemFromJson(final String json, final int indexInList) {
        if (json == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FeedItem item = null;
                try {
                    JSONArray arry = new JSONArray(json);
                    // Fewer than two elements produce no item and so no click.
                    if (arry.length() > 1) {
                        JSONArray formatArray = arry.getJSONArray(0);
                        HashMap<String, Integer> formatMap = new LinkedHashMap<>();
                        if (formatArray != null && formatArray.length() > 0) {
                            for (int i = 0; i < formatArray.length(); i++) {
                                // A repeated field name overwrites its earlier index, so the names
                                // [a, b, a] map a to 2.
                                formatMap.put(formatArray.getString(i), i);
                            }
                        }
                        if (!formatMap.isEmpty() && arry.getJSONArray(1) != null) {
                            item = new FeedItem(arry.getJSONArray(1), formatMap);
                        }
                    }
                } catch (JSONException e) {
                    String errMsg = e.getLocalizedMessage();
                    if (!TextUtils.isEmpty(errMsg)) {
                        DorlebexLog.logError(errMsg);
                    }
                }
                if (item != null) {
                    // A second simulated click while one is in progress is ignored. Without an
                    // activity context the item is dropped after the flag has been cleared.
                    if (clickEnabled) {
                        clickEnabled = false;
                        if (activityContext != null && activityContext.get() != null) {
                            ItemClickHandler.handleItemClick(activityContext.get(), item, widgetType, styleId, indexInList, true, new ItemClickHandler.CompletionCallback() {
                                @Override
                                public void onComplete() {
                                    clickEnabled = true;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls back into the page with the parameter name first and the stored value second. Asking
     * for "score" when "7" is stored calls dorlebexReturnedValue('score','7'), or the named
     * callback if one was given. The lookup runs on the calling thread before anything is posted.
     */
    protected void callbackWithValue(final String callBack, final String value) {
        String key = LocalParameterStorage.getParameter(getContext(), widgetType, url, value);
        final String calledCallBack = callBack == null ? "dorlebexReturnedValue" : callBack;
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                invokeJs("javascript:" + calledCallBack + "('" + value + "','" + key + "'  );");
            }
        });
    }

    /**
     * kind must be the exact name of a ParameterType constant, because valueOf is used. Values are
     * stored per widget type and current url on the main thread.
     */
    protected void storeLocalParameter(final String key, final String value, final String kind) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalParameterStorage.storeParameter(getContext(), widgetType, url, key, value, ParameterType.valueOf(kind));
            }
        });
    }

    /**
     * Entry point for the page's parameter reads. Errors thrown while reading or posting are
     * logged.
     */
    @JavascriptInterface
    public void getLocalParameter(String callBack, String parameter) {
        try {
            callbackWithValue(callBack, parameter);
        } catch (Exception e) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Becomes message 7, which calls onRewardedVideoStarted on the main thread.
     */
    @JavascriptInterface
    public void onRewardedVideoStarted() {
        Message msg = Message.obtain();
        msg.what = 7;
        messageHandler.sendMessage(msg);
    }

    /**
     * The raw int is forwarded and becomes an AdState index in message 8.
     */
    @JavascriptInterface
    public void onAdStateChanged(int state) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.arg1 = state;
        messageHandler.sendMessage(msg);
    }

    /**
     * Sends message 9. The itemId string travels as msg.obj and is parsed as JSON in
     * dispatchMessage.
     */
    @JavascriptInterface
    public void notifyIsAdReady(boolean isReady, final String itemId) {
        sendAdReadyMessage(isReady, itemId);
    }

    protected void sendAdReadyMessage(boolean isReady, final String itemId) {
        Message msg = Message.obtain();
        msg.what = 9;
        msg.arg1 = (isReady ? 1 : 0);
        if (itemId != null) {
            msg.obj = itemId;
        }
        messageHandler.sendMessage(msg);
    }

    /**
     * Single-argument form. It sends code 5 with no properties, so the listener receives null.
     */
    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isReady) {
        notifyVastReady(isReady);
    }

    /**
     * Two-argument form. It sends code 5 with the string attached for JSON parsing.
     */
    @JavascriptInterface
    public void notifyIsVastAdReady(boolean isReady, final String itemId) {
        sendVastReadyMessage(isReady, itemId);
    }

    protected void sendVastReadyMessage(boolean isReady, final String itemId) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = (isReady ? 1 : 0);
        if (itemId != null) {
            msg.obj = itemId;
        }
        messageHandler.sendMessage(msg);
    }

    protected void notifyVastReady(boolean isReady) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = (isReady ? 1 : 0);
        messageHandler.sendMessage(msg);
    }

    /**
     * Becomes message 6, which calls onRewarded on the main thread.
     */
    @JavascriptInterface
    public void onRewarded() {
        Message msg = Message.obtain();
        msg.what = 6;
        messageHandler.sendMessage(msg);
    }

    /**
     * Arguments map positionally onto trackRewardEvent: category to data, action to userId,
     * platform to eventName, itemId to itemIds, eventValue to adIds and rewardWidgetID to kind.
     */
    @JavascriptInterface
    public void onSendConversionEvent(final String category, final String action, final String platform, final String itemId, final String eventValue, final String rewardWidgetID) {
        try {
            trackRewardEvent(category, action, platform, itemId, eventValue, rewardWidgetID);
        } catch (Exception e) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Picks how a clicked link opens. Promoted store items open through openPromotedPlayApp. HTML
     * items do too when their data sets cpi_play. Everything else, including the no-item case,
     * goes to openExternalUrl. Any exception is logged.
     */
    protected void openClickedUrl(String url) {

        try {
            if (adItem != null && adItem.getContentType() != null) {
                switch (adItem.getContentType()) {
                    case PROMOTED_PLAY_APPLICATION:
                        openPromotedPlayApp(url);
                        break;
                    case HTML:
                        if (adItem.getJsonData() != null) {
                            try {
                                // Reads element 11 of the item's JSON data as an object, then its
                                // cpi_play flag. A missing element, a wrong type or an absent flag
                                // all lead to openExternalUrl.
                                boolean cpi = adItem.getJsonData().getJSONObject(11).optBoolean("cpi_play", false);
                                if (cpi) {
                                    openPromotedPlayApp(url);
                                } else {
                                    openExternalUrl(url);
                                }
                            } catch (Exception e) {
                                openExternalUrl(url);
                            }
                        } else {
                            openExternalUrl(url);
                        }
                        break;
                    default:
                        openExternalUrl(url);
                        break;
                }
            } else {
                openExternalUrl(url);
            }
        } catch (Exception e) {
            DorlebexLog.logError(TAG, "Error when trying to open google start for promoted app: \n" + e.getMessage());
        }
    }

    /**
     * Reports the lock state to the page through the named callback. A null callback does nothing.
     */
    @JavascriptInterface
    public void getParentalLockStatus(String callback) {
        try {
            callJsWithParentalState(callback);
        } catch (Exception e) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + e.getLocalizedMessage());
        }
    }


    /**
     * Only posts the store. An error thrown later inside the runnable is not caught here.
     */
    @JavascriptInterface
    public void onStoreLocalParameter(final String key, String value, final String kind) {
        try {
            storeLocalParameter(key, value, kind);
        } catch (Exception e) {
            Log.d(TAG, "HtmlViewWrapper | onStoreLocalParameter | error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Bridge entry for item clicks the page triggers. index becomes the position passed to
     * ItemClickHandler.
     */
    @JavascriptInterface
    public void simulateClick(String json, int index) {
        try {
            loadItemFromJson(json, index);
        } catch (Exception e) {
            String errMsg = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                DorlebexLog.logError(errMsg);
            }
        }
    }

    /**
     * Arguments map positionally onto trackEvent: eventName, then category as parameters,
     * parameters as actionValue, value as itemIds and parameterName as adIds.
     */
    @JavascriptInterface
    public void sendEvent(String eventName, String category, String parameters, String value, String parameterName) {
        trackEvent(eventName, category, parameters, value, parameterName);
    }

    /**
     * Arguments map positionally onto trackImpression: publisherID as userId, userID as eventName,
     * appID as data and adIds as itemIds.
     */
    @JavascriptInterface
    public void onSendImpressionEvent(String publisherID, String userID, String appID, String adIds) {
        try {
            trackImpression(publisherID, userID, appID, adIds);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                DorlebexLog.logError("onSendImpressionEvent: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * itemIds is parsed as the position index, falling back to 0 with an error log, so "3" gives 3
     * and "a,b" gives 0. The event is logged under the name "Impression".
     */
    protected void trackImpression(final String userId, final String eventName, final String data, final String itemIds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int positionIndex = 0;
                try {
                    positionIndex = Integer.parseInt(itemIds);
                } catch (Exception e) {
                    DorlebexLog.logError(TAG, "Error when trying to parse positionIndex: " + e.getMessage());
                }
                EventManager.getInstance(getContext())
                        .logImpression(getContext(),
                                widgetType, styleId,
                                "Impression",
                                eventName,
                                data, userId, positionIndex);
            }
        });
    }

    // sending event to statistics
    protected void trackEvent(final String eventName, final String parameters, final String actionValue, final String itemIds, final String adIds) {

        // Events are dropped unless both parameters and actionValue are non-null. The attribute
        // list holds the general event type plus adIds when present. parameters, actionValue and
        // itemIds become the event's three text fields.
        if (parameters != null && actionValue != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DorlebexLog.logDebug("MILO", "type = " + eventName);
                    DorlebexLog.logDebug("MILO", "category = " + parameters);
                    DorlebexLog.logDebug("MILO", "action = " + actionValue);
                    DorlebexLog.logDebug("MILO", "label = " + itemIds);
                    DorlebexLog.logDebug("MILO", "jsonData = " + adIds);
                    DorlebexLog.logDebug("MILO", "mStyleId = " + styleId);
                    DorlebexLog.logDebug("MILO", "mWidgetType = " + widgetType);
                    EventParameters attributes = new EventParameters();
                    attributes.add(EventManager.EVENT_TYPE_GENERAL);
                    if (adIds != null) {
                        attributes.add(adIds);
                    }
                    EventManager.getInstance(getContext())
                            .logEvent(getContext(),
                                    widgetType, styleId,
                                    EventManager.EVENT_TYPE_GENERAL, attributes,
                                    parameters, actionValue, itemIds);
                }
            });
        }
    }


    /**
     * Three numeric strings are parsed one at a time, and each falls back to 0 with its own error
     * log. itemIds "2", adIds "x" and kind "50" give position 2, reward key 0 and reward value 50.
     * The attribute list stays empty.
     */
    protected void trackRewardEvent(final String data, final String userId, final String eventName, final String itemIds, final String adIds, final String kind) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int positionIndex = 0;
                try {
                    positionIndex = Integer.parseInt(itemIds);
                } catch (Exception e) {
                    DorlebexLog.logError(TAG, "Error when trying to parse positionIndex: " + e.getMessage());
                }
                int rewardKey = 0;
                try {
                    rewardKey = Integer.parseInt(adIds);
                } catch (Exception e) {
                    DorlebexLog.logError(TAG, "Error when trying to parse rewardKey: " + e.getMessage());
                }
                int rewardValue = 0;
                try {
                    rewardValue = Integer.parseInt(kind);
                } catch (Exception e) {
                    DorlebexLog.logError(TAG, "Error when trying to parse rewardValue: " + e.getMessage());
                }
                EventParameters attributes = new EventParameters();
                EventManager.getInstance(getContext())
                        .logConversionEvent(getContext(),
                                widgetType, styleId,
                                attributes,
                                userId, eventName, data,
                                positionIndex, rewardKey, rewardValue);
            }
        });
    }

    protected void openPromotedPlayApp(String googlePlayStoreLink) {
        // Falls back to this view's context when the activity reference has been cleared. The new
        // item takes the current adItem's id and is opened at position 0 with no callback.
        Context context = activityContext.get() == null ? getContext() : activityContext.get();
        FeedItem item = new FeedItem();
        item.setContentType(ContentType.PROMOTED_PLAY_APPLICATION);
        item.setUrl(googlePlayStoreLink);
        item.setId(adItem.getId());
        ItemClickHandler.handleItemClick(context, item, widgetType, styleId, 0, false, null);
    }

    /**
     * Opens a link in whichever app handles ACTION_VIEW for it, subject to ItemClickHandler's
     * password flow. Separately, it asks the page for the advertiser id so that store links can be
     * recorded as installed-item rows.
     */
    protected void openExternalUrl(final String url) {
        Context fragOrActivityContext = activityContext.get();
        final Context finalUseContext;
        if (fragOrActivityContext == null) {
            fragOrActivityContext = getContext();
        }

        finalUseContext = fragOrActivityContext;

        // The row below is written only when the page answers with a non-empty advertiser id,
        // whatever the password result.
        setAdvertiserIdListener(new AdvertiserIdListener() {
            @Override
            public void onAdvertiserIdReceived(String advId) {
                if (advId != null && !advId.equals("")) {
                    String itemId = null;
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String linkToCheck = uri.toString();

                    if (linkToCheck != null && (linkToCheck.contains("play.google.com") || linkToCheck.contains("market.android.com") || linkToCheck.contains("market://"))) {
                        // inserting item to inDB only if there is advertiser ID
                        try {
                            itemId = URLDecoder.decode(uri.getQueryParameter("id"), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (itemId != null && !itemId.equals("")) {
                            InstalledItem inDBInstalledItem = new InstalledItem();
                            inDBInstalledItem.setItemId(itemId);
                            inDBInstalledItem.setItemType(ContentType.PROMOTED_PLAY_APPLICATION.toString());
                            inDBInstalledItem.setName("");
                            inDBInstalledItem.setStatus(0);
                            inDBInstalledItem.setAdvertiserId(advId);
                            inDBInstalledItem.setTimestamp(System.currentTimeMillis() + "");
                            inDBInstalledItem.setWidgetType(widgetType);
                            inDBInstalledItem.setStyleId(styleId);
                            // Written with status 0, an empty name, and the current time in
                            // milliseconds as text.
                            DatabaseManager.getInstance(finalUseContext).getInstalledItemsTable().insertItem(inDBInstalledItem);
                        }
                    }

                }
            }
        });

        // Both success callbacks build the same ACTION_VIEW intent. NEW_TASK is added because
        // finalUseContext may be this view's context rather than an Activity. A failed password
        // check logs an incorrect-password event instead of opening the link.
        ItemClickHandler.requirePassword(fragOrActivityContext, new ItemClickHandler.PasswordCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (finalUseContext != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finalUseContext.startActivity(intent);
                }
            }

            @Override
            public void onVerified(boolean successful) {
                if (successful) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (finalUseContext != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finalUseContext.startActivity(intent);
                    }
                } else {
                    EventManager.getInstance(finalUseContext)
                            .logEvent(finalUseContext,
                                    widgetType, styleId,
                                    EventManager.EVENT_TYPE_GENERAL,
                                    null,
                                    "Sponsored Content", "Incorrect Password", "");
                }

            }
        });
    }

    /**
     * Loads nothing. It stores the item, copies its url for reload, and applies the item's extra
     * parameters.
     */
    public void setData(FeedItem adItem) {
        this.adItem = adItem;

        url = adItem.getUrl();

        setAndApplyExternalProperties(adItem.getExtraParameters());
    }

    public void setSdkInitListener(SdkInitListener sdkInitListener) {
        this.sdkInitListener = sdkInitListener;
    }

    private void setupLoadingView() {
        // Sized from the display rather than the view, because the view has no size yet.
        // onSizeChanged resizes it later.
        loadingView = new LoadingProgressView(getContext());
        Point size = DeviceUtils.getDisplaySize(getContext());
        int smallerSize = Math.min(size.x, size.y);
        // On a 1080 by 1920 display this gives (int)(1080 × 0.35) = 378 pixels square.
        int loadingSize = (int) (smallerSize * 0.35f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadingSize, loadingSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    private void setAndApplyExternalProperties(JSONObject jsonObject) {
        if (jsonObject != null) {
            // webview_properties is applied only when it is a non-null JSON object. showClose is
            // then read, so extras of {} set it to false and {"showClose":true} set it to true.
            // Null extras leave it unchanged.
            if (jsonObject.has("webview_properties") && !jsonObject.isNull("webview_properties")) {
                JSONObject wvp = jsonObject.optJSONObject("webview_properties");
                if (wvp != null) {
                    if (webView != null) {
                        webView.applyProperties(wvp);
                    }
                }
            }
            showClose = jsonObject.optBoolean("showClose", false);
        }
    }

    /**
     * The view keeps this listener but does not call it itself.
     */
    public void setViewPagerItemClickListener(ViewPagerItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void notifyMaximize() {
        // Moves the page's maximize request to the main thread before calling
        // htmlListener.onMaximize.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onMaximize();
                }
            }
        });
    }

    /**
     * Plain http click urls are ignored. Otherwise a promoted store item is built, with an index
     * that falls back to 0 when it is not numeric. It is opened only with an activity context, and
     * payout and categoryName go in the two slots that other calls fill with widgetType and
     * styleId.
     */
    protected void openPromotedApp(String advertisedID, String promotedAppID, String clickUrl, String payout, String categoryName, String indexInList) {
        if (!clickUrl.startsWith("http://")) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int indexInListAsInt = 0;
                    try {
                        indexInListAsInt = Integer.parseInt(indexInList);
                    } catch (Exception e) {
                        DorlebexLog.logError(TAG, "Error when trying to parse item index: " + e.getMessage());
                    }
                    FeedItem item = new FeedItem();
                    item.setId(promotedAppID);
                    item.setName("");
                    item.setUrl(clickUrl);
                    item.setContentType(ContentType.PROMOTED_PLAY_APPLICATION);
                    item.setAdvertiserId(advertisedID);
                    item.setIsPromoted(true);
                    if (activityContext != null && activityContext.get() != null) {
                        ItemClickHandler.handleItemClick(activityContext.get(), item, payout, categoryName, indexInListAsInt, false, null);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void forwardToGooglePlay(String advertisedID, String promotedAppID, String clickUrl, String payout, String categoryName, String indexInList) {
        // Does nothing while the page has blocked clicks.
        if (!blockClick) {
            openPromotedApp(advertisedID, promotedAppID, clickUrl, payout, categoryName, indexInList);
        }
    }

    @JavascriptInterface
    public void sendURLEvent(final String url) {
        // Uses the activity context both to get the connector and to send the request.
        ServerConnector.getInstance(activityContext.get()).sendUrlEvent(activityContext.get(), url, null);
    }

    public void setInFocusActivityContext(Context activityOrFragment) {
        try {
            // Null and non-Activity contexts are ignored, so any earlier Activity reference stays
            // in place.
            if (activityOrFragment != null) {
                if (activityOrFragment instanceof Activity) {
                    previousOrientation = ((Activity) activityOrFragment).getRequestedOrientation();
                    activityContext = new SoftReference<>(activityOrFragment);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "setInFocusActivityContext | exception: " + e.getLocalizedMessage());
        }
    }

    protected void onAboutClick() {
        // Posts so that the dialog is built on the main thread even though the bridge call arrives
        // on its own thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showSizedDialog();
            }
        });
    }

    protected void showSizedDialog() {
        // Both dialog dimensions are half of the two screen dimensions ScreenUtils reports. The
        // dialog opens only with an activity context.
        int[] sizes = {(int) (ScreenUtils.getScreenDimension(getContext(), true) * 0.5f), (int) (ScreenUtils.getScreenDimension(getContext(), false) * 0.5f)};
        if (activityContext != null && activityContext.get() != null) {
            AboutDialog dialog = new AboutDialog(activityContext.get(), sizes);
            dialog.openDialog();
        }
    }

    //Parental lock handlers


    protected void requestParentalLock() {
        // Posts the dialog to the main thread, since it is requested from a bridge call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showParentalLockDialog();
            }
        });
    }

    protected void setParentalLockState(boolean isOn) {
        // The boolean reaches the page as the quoted string 'true' or 'false'.
        invokeJs("javascript:dorlebexOnParentalLockStateChanged('" + isOn + "');");
    }

    protected void updateParentalLockState() {
        try {
            // Reads the lock state fresh on each call. Errors are logged and the page is not
            // updated.
            boolean isInLockMode = ParentalLockDialog.isParentalLockActive(getContext());
            if (isInLockMode) {
                setParentalLockState(true);
            } else {
                setParentalLockState(false);
            }
        } catch (Exception e) {
            DorlebexLog.logError(TAG, "Error when trying to load parental lock image: " + e.getMessage());
        }
    }

    private void callJsWithParentalState(final String callback) {
        if (callback != null) {
            // The state is read on the calling thread. The script call is then posted, and
            // invokeJs posts it once more before it runs.
            final boolean isLocked = ParentalLockDialog.isParentalLockActive(getContext());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invokeJs("javascript:" + callback + "('" + isLocked + "');");


                }
            });
        }
    }

    @JavascriptInterface
    public void onInvokeAboutClick() {
        onAboutClick();
    }

    @JavascriptInterface
    public void onInvokeCloseClick() {
        // Becomes message 3, which triggers close handling in dispatchMessage.
        messageHandler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void onInvokeMaximize() {
        notifyMaximize();
    }

    @JavascriptInterface
    public void onInvokeParentalClick() {
        // Bridge entry that opens the parental lock dialog through requestParentalLock.
        requestParentalLock();
    }

    @JavascriptInterface
    public void toggleWidgetState(final boolean show) {
        // A zero-delay post onto messageHandler, so the toggle runs on the main thread after
        // messages already queued there.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (htmlListener != null) {
                    htmlListener.onToggleWidgetState(show);
                }
            }
        }, 0);

    }

    @JavascriptInterface
    public void setDeviceOrientation(int orientation) {
        // Only acts when an Activity has been set. The change is posted to the main thread.
        setOrientation(orientation);
    }


    protected void setOrientation(final int orientation) {
        if (activityContext != null && activityContext.get() != null && activityContext.get() instanceof Activity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Plain landscape is widened to sensor landscape so both landscape directions
                    // are allowed. Every other value is applied unchanged.
                    int targetOrientation = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : orientation;
                    ((Activity) activityContext.get()).setRequestedOrientation(targetOrientation);
                }
            });
        }
    }

    @JavascriptInterface
    public void toggleLoadingState(String isLoading) {
        try {
            // Boolean.parseBoolean never throws: it returns true only for "true" in any letter
            // case, and treats "yes", "1" and null as false.
            toggleLoading(Boolean.parseBoolean(isLoading));
        } catch (Exception e) {
            DorlebexLog.logError(TAG, "Error when trying to parse isLoading parameter: " + e.getMessage());
        }
    }

    protected void toggleLoading(final boolean isLoading) {
        // Posting variant of showLoading and hideLoading that any thread can call. Nothing happens
        // without a loading view.
        if (loadingView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        loadingView.startLoading();
                    } else {
                        loadingView.stopLoading();
                    }
                }
            });
        }
    }

    /**
     * Passed to EventManager and ItemClickHandler with the events this view logs.
     */
    public void setStyleID(String styleID) {
        this.styleId = styleID;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * Receives every numbered message that dispatchMessage forwards, plus the posted done and
     * maximize notices.
     */
    public void setHtmlWebViewListener(HtmlViewListener htmlListener) {
        this.htmlListener = htmlListener;
    }

    /**
     * Protected hook for the non-special content types. Returning true keeps the WebView from
     * navigating to the clicked url itself.
     */
    protected boolean handleUrlOverride(final WebView view, final String url) {

        openClickedUrl(url);
        return true;
    }

    private void createMessageHandler() {
        // Routes every message to dispatchMessage on the main thread, so subclasses extend that
        // method rather than this handler.
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                HtmlViewWrapper.this.dispatchMessage(msg);
            }
        };
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        // Needs an activity context. The url opens with the video/mp4 type in whichever app
        // handles ACTION_VIEW for it, and no NEW_TASK flag is needed because an Activity starts
        // it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (activityContext != null && activityContext.get() != null) {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(Uri.parse(url), "video/mp4");
                    activityContext.get().startActivity(videoIntent);
                }


            }
        });

    }

    public String getWidgetType() {
        return widgetType;
    }

    public void clearWebViewCache() {
        // Passing true to clearCache also removes disk files, and the back history is cleared with
        // it.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    @JavascriptInterface
    public void resize(final float width, final float height) {
        // Width and height come from the page in dp and are converted to pixels by ScreenUtils
        // before being applied to this layout's current layout params.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DorlebexLog.logDebug("HtmlViewWrapper", "resize: w= " + width + ", h= " + height);

                // A zero dimension is treated as a failed render: htmlListener gets
                // onErrorReceived and the layout is left unchanged.
                if (width == 0 || height == 0) {
                    htmlListener.onErrorReceived();
                    DorlebexLog.logError(TAG, "JS called resize with width = " + width + ", height = " + height);
                    return;
                }

                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = (int) ScreenUtils.dpToPx(width);
                params.height = (int) ScreenUtils.dpToPx(height);

                setLayoutParams(params);

                postInvalidate();
            }
        });

    }

    @JavascriptInterface
    public void onViewReady() {
        // Becomes message 2, which calls onViewReady on the main thread.
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Returns its value synchronously to the page on the bridge thread. The value is the text form
     * of WebParams describing the publisher, app, device, screen, widget type and session.
     */
    @JavascriptInterface
    public String getParams() {
        Context context = getContext();

        Point screenSize = ScreenUtils.getScreenSize(context);

        WebParams.Builder params = new WebParams.Builder();
        params.setPublisherId(DorlebexSDK.getPublisherID())
                .setAuthToken(DorlebexSDK.getAuthToken())
                .setAppId(DorlebexSDK.getAppId() != null ? DorlebexSDK.getAppId() : context.getPackageName())
                .setApiVersion("4")
                .setSdkVersion("8.9.7")
                .setOsVersion(Build.VERSION.SDK_INT)
                .setOsType("android")
                .setSdkType(SdkConstants.SDK_TYPE)
                .setDeviceId(DeviceUtils.getDeviceId(context))
                .setCarrierName(DeviceUtils.getCarrierName(context))
                .setNetworkType(DeviceUtils.getNetworkType(context))
                .setLanguage(Locale.getDefault().getLanguage())
                .setCountry(DeviceUtils.getCountry(context))
                .setManufacturer(Build.MANUFACTURER)
                .setModel(Build.MODEL)
                .setTimeZone(DeviceUtils.getTimeZone())
                .setScreenDensity(ScreenUtils.getScreenDensity(context))
                .setIsTablet(ScreenUtils.isTablet(context))
                .setScreenInches(ScreenUtils.getScreenInches(context))
                .setAppVersion(DeviceUtils.getAppVersion(context))
                .setAppName(DeviceUtils.getAppName(context))
                .setAppVersionCode(DeviceUtils.getAppVersionCode(context))
                .setScreenHeight(screenSize.y)
                .setScreenWidth(screenSize.x);

        params.setWidgetType(widgetType)
                .setSessionId(DeviceUtils.getSessionId());

        return params.build().toString();
    }

    /**
     * On failure, onBannerLoadFailed is always followed by onBannerFinished in the same
     * main-thread task. Success calls only onBannerLoaded.
     */
    public interface BannerLoadListener {
        void onBannerLoaded();

        void onBannerLoadFailed(String errorMessage);

        void onBannerFinished();
    }

    /**
     * Answers to setBannerShowListener's request, delivered on the main thread.
     */
    public interface BannerShowListener {
        void onBannerShown();

        void onBannerShowFailed(String errorMessage);
    }

    /**
     * Called at most once, on the first finished page load after it is set.
     */
    public interface SdkInitListener {
        void onSdkInit();
    }

    public interface UrlResponseListener {
        void onUrlResponse(String url);
    }

    public interface AdvertiserIdListener {
        void onAdvertiserIdReceived(String advertiserId);
    }

    /**
     * Message 8 maps ordinals to these values: 0 is AD_PLAYING and 1 is AD_STOPED.
     */
    public enum AdState {
        AD_PLAYING, AD_STOPED
    }
}
