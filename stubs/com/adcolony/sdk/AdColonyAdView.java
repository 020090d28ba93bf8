// Stand-in for the AdColony SDK's banner view (com.adcolony.sdk.AdColonyAdView): a coloured TextView showing the zone id.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdColonyAdView extends TextView {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        setText("AdColony " + zoneId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 120, 200));
        setOnClickListener(v -> listener.onClicked(this));
    }

    public String getZoneId() {
        return zoneId;
    }

    /** Destroys the view: no more clicks, and it leaves its parent. */
    public void destroy() {
        setOnClickListener(null);
        setClickable(false);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
