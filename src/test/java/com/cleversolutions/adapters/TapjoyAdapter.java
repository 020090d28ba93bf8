// Test-only network adapter (network name "Tapjoy"): settings {"id": unit id, "bid": price, "rewarded"...}.
// Agents load at once (no fill for an empty id) and, on show, report shown, click, reward and close at once.
// With a "bid" price the adapter bids over HTTP to the stand-in bid server (AdColony bid path); a won bid's agent is
// recorded with its markup ("agent:<adm>").
package com.cleversolutions.adapters;

import android.view.View;
import android.widget.TextView;

import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationData;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapjoyAdapter extends MediationAdapter {
    /** Every bid, load and show, as "bid:<id>" / "load:<id>" / "show:<id>". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The name passed to super is the network name that providers use in the test JSON.
     */
    public TapjoyAdapter() {
        super("Tapjoy");
    }

    /**
     * Lets subclasses such as PangleAdapter reuse these agents under another network name.
     */
    protected TapjoyAdapter(String net) {
        super(net);
    }

    @Override
    public AdAgent initInterstitial(MediationData data) throws JSONException {
        // optString returns "" when "id" is missing, and an empty id makes the agent fail with No
        // Fill.
        return new Agent(data.getSettings().optString("id"));
    }

    @Override
    public AdAgent initRewarded(MediationData data) throws JSONException {
        return new Agent(data.getSettings().optString("id"));
    }

    @Override
    public BannerAgent initBanner(MediationData data, AdSizeOptions size) throws JSONException {
        return new Banner(data.getSettings().optString("id"));
    }

    @Override
    public BidUnit initBidding(int adType, MediationData data, AdSizeOptions size) {
        try {
            // Without a "bid" key no bid unit is made, so only providers given a price take part
            // in bidding.
            if (!data.getSettings().has("bid")) return null;
            return new Bidder(adType, data, data.getSettings().optString("id"));
        } catch (JSONException e) {
            // A settings parse failure also yields no bid unit, not an exception.
            return null;
        }
    }

    static final class Agent extends AdAgent {
        private final String id;

        Agent(String id) {
            this.id = id;
        }

        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        protected void requestAd() {
            // The load is recorded before its outcome, so failed loads also appear in events.
            events.add("load:" + id);
            // Loads finish synchronously: an empty id fails with "No Fill" and code 3, and any
            // other id loads.
            if (id.isEmpty()) onAdFailedToLoad("No Fill", 3);
            else onAdLoaded();
        }

        @Override
        protected void showAd() {
            // All four callbacks fire synchronously in this order, so one show yields shown,
            // clicked, completed and closed.
            events.add("show:" + id);
            onAdShown();
            onAdClicked();
            onAdCompleted();
            onAdClosed();
        }
    }

    static final class Banner extends BannerAgent {
        private final String id;
        private View view;

        Banner(String id) {
            this.id = id;
        }

        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        protected void requestAd() {
            events.add("load:" + id);
            if (id.isEmpty()) {
                onAdFailedToLoad("No Fill", 3);
                return;
            }
            // The view exists only after a successful load, so getView returns null before a load
            // or after No Fill.
            TextView text = new TextView(getContext());
            text.setText(id);
            view = text;
            onAdLoaded();
        }

        @Override
        public View getView() {
            return view;
        }
    }

    static final class Bidder extends BidUnit {
        private final String id;

        Bidder(int adType, MediationData data, String id) {
            super(adType, data);
            this.id = id;
        }

        @Override
        public void bid(BidRequest request) throws JSONException {
            events.add("bid:" + id);
            // For id "ssp9" the body reads
            // {"id":"r-ssp9","imp":[{"id":"1","tagid":"ssp9",<writeImp
            // fields>,"ext":{"adc_data":"token"}}]}. writeImp writes into the open imp object.
            JSONStringer body = new JSONStringer().object();
            body.key("id").value("r-" + id);
            body.key("imp").array().object().key("id").value("1").key("tagid").value(id);
            request.writeImp(body);
            body.key("ext").object().key("adc_data").value("token").endObject();
            body.endObject().endArray();
            body.endObject();
            // The stub bid server prices requests by this path and query, as with
            // setPrice("/bid_request?ssp_id=ssp9", 2.0).
            sendRequest("https://rtb.adcolony.com/bid_request?ssp_id=" + id, body.toString());
        }

        @Override
        public AdAgent createAgent() {
            // Logs the markup of the bid that won, then serves it with an ordinary agent for the
            // same id.
            events.add("agent:" + getAdMarkup());
            return new Agent(id);
        }
    }
}
