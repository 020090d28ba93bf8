/*
 * Requests a Waterfall from SdkApiManager for a placement and app ID and reports the outcome to a
 * ContentLoadListener. It calls onLoaded when the waterfall has content, onEmpty when it has none,
 * and onFailure when the request fails or returns no data. Before notifying, it sets the placement
 * and app ID on the waterfall and logs an impression event with the number of sponsored items. A
 * loading flag ignores calls made while a request is outstanding.
 */
package com.dorlebex.sdk.api.general;

import android.content.Context;
import android.util.Log;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkApiManager;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.structure.Waterfall;

public class ContentLoader
{
    /**
     * May be null; every callback path checks it, and the loading flag is still cleared.
     */
    ContentLoadListener listener;
    /**
     * Set before the request and cleared at the end of onFailed and onResult. While it is true,
     * loadContent returns at once and no listener is called.
     */
    private boolean loading = false;

    public ContentLoader(ContentLoadListener listener)
    {
        this.listener = listener;
    }

    public void loadContent(final Context context, final String placement, final String appID, String contentType)
    {
        if(loading)
        {
            return;
        }
        loading = true;
        SdkApiManager.getInstance(context).requestWaterfall(context, appID, placement, contentType, new ApiResultCallback<Waterfall>()
        {
            @Override
            public void onFailed()
            {
                if (listener != null)
                {
                    listener.onFailure();
                }
                loading = false;
            }

            @Override
            public void onResult(ResultData<?> response)
            {
                if (response != null && response.getData() != null)
                {
                    Waterfall waterfall = (Waterfall) response.getData();

                    waterfall.setPlacement(placement);
                    waterfall.setAppId(appID);
                    // Counts only items flagged as sponsored. For example, five items with two
                    // sponsored log a count of 2, and a waterfall with no content logs 0.
                    int sponsoredCount = 0;
                    if (waterfall.hasContent())
                    {
                        for (FeedItem item : waterfall.getItems())
                        {
                            if (item.isSponsored() == true)
                            {
                                sponsoredCount++;
                            }
                        }
                    }

                    // This event is logged whether or not there is content, and before any
                    // listener call.
                    EventManager.getInstance(context).logEventWithCount(context, placement, appID, EventManager.LOG_LEVEL_INFO, "Sponsored Content",
                            "Impression Served", null, sponsoredCount);

                    if (waterfall.hasContent())
                    {
                        if (listener != null)
                        {
                            for (FeedItem item : waterfall.getItems())
                            {
                            }

                            listener.onLoaded(waterfall);
                        }
                    }
                    else if (listener != null)
                    {
                        Log.d("ContentLogicLoader", "loadWaterfall | isHasContentToShow() = false. No offers.");
                        listener.onEmpty();
                    }
                }
                else
                {
                    // A null response or null data is reported the same way as a failed request.
                    if (listener != null)
                    {
                        listener.onFailure();
                    }
                }

                // Cleared only after the listener returns, so a loadContent call made from inside
                // a listener callback is ignored.
                loading = false;
            }
        });
    }

    /**
     * Listener interface for loader callbacks
     */
    public interface ContentLoadListener
    {
        void onLoaded(Waterfall waterfall);
        void onEmpty();
        void onFailure();
    }


}
