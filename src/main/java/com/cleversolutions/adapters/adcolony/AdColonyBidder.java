/*
 * Runs a server-side bid for one AdColony zone and builds the ad agent for a won bid. bid checks
 * for an IP address and collects AdColony signals. Both signal callbacks hand the result to a
 * background task, which writes an OpenRTB-style JSON request and sends it to the AdColony bid
 * endpoint. onRequestSuccess turns a response without a parsed bid into a no-bid result, and
 * createAgent uses the ad type and returned markup to make a banner or fullscreen agent. Any
 * failure while building the request is reported through onRequestFailed.
 */
package com.cleversolutions.adapters.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonySignalsListener;
import com.cleversolutions.adapters.AdColonyAdapter;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidResult;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.basement.TaskDispatcher;

import java.util.UUID;

import kotlin.NotImplementedError;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AdColonyBidder extends BidUnit {

    private final String zoneId;
    private final AdColonyAdapter adapter;
    /**
     * Null for fullscreen bids. It decides whether the request carries a video impression or a
     * banner impression.
     */
    private final AdSizeOptions size;


    public AdColonyBidder(int priceFloor, MediationData info, String zoneId, AdColonyAdapter adapter, AdSizeOptions size) {
        super(priceFloor, info);
        this.zoneId = zoneId;
        this.adapter = adapter;
        this.size = size;
    }

    @Override
    public void bid(BidRequest request) {
        // Without an IP address the bid ends at once with code 0, and signals are never collected.
        if (!request.hasIpAddress()) {
            setResult(new BidResult(0, "Ip Address can not be empty", null));
            return;
        }
        // Failure and success take the same path. A failure passes null, which buildBidRequest
        // reports as "Collect signals failed".
        AdColony.collectSignals(new AdColonySignalsListener() {

            @Override
            public void onFailure() {
                collectSignalsAsync(AdColonyBidder.this, request, null);
            }

            @Override
            public void onSuccess(String p0) {
                collectSignalsAsync(AdColonyBidder.this, request, p0);
            }

        });
    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        parseResponse(response);
        // When no bid is parsed, the result has code 3 and a reason taken from the "nbr" field,
        // which is read as 0 when absent.
        if (getBidResponse() == null) {
            setResult(new BidResult(3, BidUnit.NoBidReasons.getReason(response.optInt("nbr")), response));
        } else {
            super.onRequestSuccess(response);
        }
    }

    @Override
    public AdAgent createAgent() {
        AdAgent result;
        String adMarkup;
        // Type 1 builds a banner, 4 a rewarded fullscreen agent and 2 a plain interstitial. Null
        // markup becomes "", which the agents still send as the "adm" option because it is
        // non-null.
        switch (getAdType()) {
            case 1:
                if ((adMarkup = getAdMarkup()) == null) adMarkup = "";
                result = new AdColonyBanner(zoneId, adMarkup);
                break;
            case 4:
                if ((adMarkup = getAdMarkup()) == null) adMarkup = "";
                result = new AdColonyFullscreen(zoneId, true, adMarkup);
                break;
            case 2:
                if ((adMarkup = getAdMarkup()) == null) adMarkup = "";
                result = new AdColonyFullscreen(zoneId, false, adMarkup);
                break;
            default:
                throw new NotImplementedError();
        }
        return result;
    }

    private final void collectSignals(final BidRequest request, final String privateBidResult) {
        // Runs off the caller's thread. Any Throwable, including JSON errors, is reported with its
        // localized message, or "Request failed" when it has none.
        TaskDispatcher.INSTANCE.postToBackground(() -> {
            try {
                buildBidRequest(request, privateBidResult);
            } catch (Throwable error) {
                String message = error.getLocalizedMessage();
                if (message == null) message = "Request failed";
                onRequestFailed(message);
            }
        });
    }

    private void buildBidRequest(BidRequest request, String privateBidResult) throws JSONException {
        if (privateBidResult == null || privateBidResult.length() == 0) {
            onRequestFailed("Collect signals failed");
            return;
        }
        // One fresh UUID serves as both the request id and the impression id.
        String id = UUID.randomUUID().toString();
        setRequestId(id);
        JSONStringer body = new JSONStringer();
        // Every JSONStringer call returns the same stringer, so all these local names refer to
        // body, and the JSON nesting comes only from the order of the key, object, array and end
        // calls. Moving a line moves where its output lands; for example, request.writeImp writes
        // into the open impression object.
        JSONStringer Header = body.object();
        Header.key("id").value(getRequestId());
        JSONStringer ImpBlock = Header.key("imp");
        JSONStringer Imp = ImpBlock.array();
        JSONStringer imp = Imp.object();
        imp.key("id").value(getRequestId());
        imp.key("tagid").value(zoneId);
        imp.key("displaymanager").value("AdColony");
        imp.key("displaymanagerver").value(AdColony.getSDKVersion());
        request.writeImp(body);
        JSONStringer ext = imp.key("ext");
        JSONStringer object = ext.object();
        object.key("adc_data").value(privateBidResult);
        object.key("adc_zone_id").value(zoneId);
        object.key("adc_app_id").value(adapter.getAppID());
        ext.endObject();
        // size is null only for fullscreen bids, which get a video impression. "instl" is 1 for
        // interstitials (type 2) and 0 otherwise.
        if ((size != null ? size.getHeight() : null) == null) {
            imp.key("instl").value(getAdType() == 2 ? 1L : 0L);
            JSONStringer video = imp.key("video");
            JSONStringer object2 = video.object();
            request.writeScreenDp(body);
            JSONStringer mimes = object2.key("mimes");
            JSONStringer array = mimes.array();
            array.value("video/mp4");
            mimes.endArray();
            object2.key("skip").value(1L);
            object2.key("skipmin").value(6L);
            object2.key("skipafter").value(5L);
            object2.key("minduration").value(0L);
            object2.key("maxduration").value(60L);
            object2.key("linearity").value(1L);
            video.endObject();
        } else {
            JSONStringer banner = imp.key("banner");
            JSONStringer object2 = banner.object();
            JSONStringer sizeX;
            // Height maps to a fixed size: 250 or more gives 300x250, 90 to 249 gives 728x90, and
            // anything lower gives 320x50. A height of 100 is therefore sent as 728x90.
            if (size.getHeight() > 249) {
                object2.key("h").value(250L);
                sizeX = object2.key("w");
                sizeX.value(300);
            } else if (size.getHeight() > 89) {
                object2.key("h").value(90L);
                sizeX = object2.key("w");
                sizeX.value(728);
            } else {
                object2.key("h").value(50L);
                sizeX = object2.key("w");
                sizeX.value(320);
            }
            JSONStringer mimes = object2.key("mimes");
            JSONStringer arr = mimes.array();
            arr.value("text/html");
            arr.value("text/javascript");
            arr.value("image/gif");
            arr.value("image/png");
            arr.value("image/jpeg");
            mimes.endArray();
            banner.endObject();
        }

        // Closes the impression object and the imp array before the top-level app, device, regs
        // and user objects are written.
        Imp.endObject();
        ImpBlock.endArray();

        JSONStringer app = Header.key("app");
        JSONStringer object2 = app.object();
        object2.key("id").value(adapter.getAppID());

        JSONStringer publisher = object2.key("publisher");
        JSONStringer object3 = publisher.object();
        object3.key("id").value(adapter.getAppPublisherId());
        publisher.endObject();

        request.writeApp(body);

        app.endObject();

        JSONStringer device = Header.key("device");
        device.object();
        request.writeDevice(body);
        device.endObject();

        JSONStringer regs = Header.key("regs");
        regs.object();
        request.writeRegs(body);
        regs.endObject();

        JSONStringer user = Header.key("user");
        user.object();
        request.writeUser(body);
        user.endObject();

        Header.key("at").value(2L);
        request.writeRequestDefaults(body);

        body.endObject();

        // The endpoint URL carries the adapter's SSP id as a query parameter, and the finished
        // JSON text is handed to the base class sendRequest.
        final String url = "https://rtb.adcolony.com/bid_request?ssp_id=" + adapter.getSspId();
        final String bidBody = body.toString();
        sendRequest(url, bidBody);
    }

    /**
     * Lets the anonymous signals listener reach the private collectSignals on the given bidder.
     */
    private static final void collectSignalsAsync(AdColonyBidder bidder, BidRequest request, String p) {
        bidder.collectSignals(request, p);
    }

}
