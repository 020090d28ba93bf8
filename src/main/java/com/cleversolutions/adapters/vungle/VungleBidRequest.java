/*
 * Builds an OpenRTB-style JSON bid request for one Vungle placement, posts it to the Vungle RTB
 * endpoint and turns the reply into a bid or no-bid result. bid first checks the network and the
 * SDK bid token, then stamps a fresh UUID as request id, writes the body and hands it to
 * sendRequest. The reply comes back through onRequestSuccess. After a winning bid, createAgent
 * uses the stored ad markup and the ad type to pick the agent that shows the ad.
 */
package com.cleversolutions.adapters.vungle;

import kotlin.NotImplementedError;

import android.util.DisplayMetrics;

import com.cleversolutions.adapters.VungleAdapter;
import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BidResult;
import com.cleversolutions.ads.bidding.BidUnit;
import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.MediationData;
import com.cleversolutions.basement.TaskDispatcher;
import com.vungle.warren.Vungle;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class VungleBidRequest extends BidUnit {

    private final VungleAdapter adapter;
    private final String placementId;
    private final AdSizeOptions size;

    public VungleBidRequest(int adType,
                            MediationData data,
                            String placementId,
                            VungleAdapter adapter,
                            AdSizeOptions size) {
        super(adType, data);
        this.placementId = placementId;
        this.adapter = adapter;
        this.size = size;
    }

    @Override
    public AdAgent createAgent() {
        String adm = getAdMarkup();
        // Agents are made only once a bid supplied markup; a null markup fails here with
        // NullPointerException before any adapter is built.
        Objects.requireNonNull(adm);
        // Type 1 gets a banner agent, types 2 and 4 share the interstitial agent, and any other
        // type throws NotImplementedError.
        switch (getAdType()) {
            case 1:
                return new VungleBannerAdapter(placementId, adm);
            case 2:
            case 4:
                return new VungleInterstitialAdapter(placementId, adm);
            default:
                throw new NotImplementedError();
        }
    }

    @Override
    public void bid(BidRequest request) throws JSONException {
        // Offline, the unit reports result code 2 at once and sends nothing.
        if (!TaskDispatcher.INSTANCE.isNetworkConnected()) {
            setResult(new BidResult(2, "Not connection"));
            return;
        }
        String bidToken = Vungle.getAvailableBidTokens(request.getContext(), placementId, 0);
        if (bidToken == null || bidToken.length() == 0) {
            onRequestFailed("Bid token is empty");
            return;
        }
        // A 9-character token passes the empty check but fails here as invalid; 10 or more
        // characters go on.
        if (bidToken.length() < 10) {
            onRequestFailed("Bid token is invalid");
            return;
        }

        // The same UUID becomes both the request id and the single imp id.
        String requestId = UUID.randomUUID().toString();
        setRequestId(requestId);

        // OpenRTB bid request body
        JSONStringer body = new JSONStringer();

        // JSONStringer calls return the same stringer, so obj, imp, array, item and the rest all
        // name one writer; each endObject or endArray closes the innermost open scope whatever
        // variable it is called on, so the order of opens and closes, not the names, shapes the
        // JSON.
        JSONStringer obj = body.object();
        obj.key("id").value(getRequestId());

        JSONStringer imp = obj.key("imp");
        JSONStringer array = imp.array();
        JSONStringer item = array.object();
        item.key("id").value(getRequestId());
        item.key("tagid").value(placementId);
        item.key("displaymanager").value("Vungle");
        item.key("displaymanagerver").value(adapter.getRequiredVersion());
        // Called while the imp item is open, so whatever writeImp writes becomes fields of that
        // item, ahead of ext.
        request.writeImp(body);
        JSONStringer ext = item.key("ext");
        JSONStringer bidder = ext.object();
        JSONStringer vungle = bidder.key("vungle");
        JSONStringer token = vungle.object();
        token.key("bid_token").value(bidToken);
        // Closes the vungle object, then the next line closes ext, leaving the imp item open for
        // the banner or video fields.
        vungle.endObject();
        ext.endObject();
        // A banner asks for its slot's size in dp. Video asks for the full screen size in pixels: on
        // a 1080x2400 screen, w=1080 and h=2400.
        DisplayMetrics dm = request.getContext().getResources().getDisplayMetrics();
        // Type 1 adds instl 0 and a banner object with the slot size; every other type gets a
        // video object with fixed limits, such as durations from 0 to 60 and bitrates from 250 to
        // 9999.
        if (getAdType() == 1) {
            item.key("instl").value(0);
            imp = item.key("banner");
            JSONStringer banner = imp.object();
            banner.key("w").value(size.getWidth());
            banner.key("h").value(size.getHeight());
            banner.key("pos").value(7);
            banner.key("topframe").value(1);
            ext = banner.key("ext");
            JSONStringer vbe = ext.object();
            vbe.key("placementtype").value("banner");
            vbe.key("playableonly").value(false);
            vbe.key("allowscustomclosebutton").value(false);
            ext.endObject();
            ext = banner.key("btype");
            array = ext.array();
            array.value(4);
            ext.endArray();
            ext = banner.key("battr");
            array = ext.array();
            array.value(1);
            array.value(2);
            ext.endArray();
        } else {
            imp = item.key("video");
            JSONStringer vast = imp.object();
            vast.key("w").value(dm.widthPixels);
            vast.key("h").value(dm.heightPixels);
            ext = vast.key("mimes");
            array = ext.array();
            array.value("video/mp4");
            ext.endArray();
            ext = vast.key("protocols");
            array = ext.array();
            array.value(2);
            array.value(5);
            ext.endArray();
            vast.key("skip").value(1);
            vast.key("skipmin").value(6);
            vast.key("skipafter").value(5);
            vast.key("minduration").value(0);
            vast.key("maxduration").value(60);
            vast.key("linearity").value(1);
            vast.key("minbitrate").value(250);
            vast.key("maxbitrate").value(9999);
            vast.key("boxingallowed").value(1);
            ext = vast.key("playbackmethod");
            array = ext.array();
            array.value(1);
            array.value(2);
            array.value(3);
            array.value(4);
            ext.endArray();
            ext = vast.key("delivery");
            array = ext.array();
            array.value(2);
            ext.endArray();
            vast.key("pos").value(7);
        }
        // Three closes in turn: the banner or video object, then the imp item, then the imp array.
        imp.endObject();
        array.endObject();
        imp.endArray();

        // writeApp runs after the publisher object is closed, so its fields sit directly in app
        // beside id.
        ext = obj.key("app");
        bidder = ext.object();
        bidder.key("id").value(adapter.getAppID());
        imp = bidder.key("publisher");
        JSONStringer pub = imp.object();
        pub.key("id").value(adapter.getPublisherId$com_cleveradssolutions_vungle());
        imp.endObject();
        request.writeApp(body);
        ext.endObject();

        // device, regs and user are opened empty here and filled only by the request's writer
        // methods.
        ext = obj.key("device");
        ext.object();
        request.writeDevice(body);
        ext.endObject();

        ext = obj.key("regs");
        ext.object();
        request.writeRegs(body);
        ext.endObject();

        ext = obj.key("user");
        ext.object();
        request.writeUser(body);
        ext.endObject();

        obj.key("at").value(1);

        // Defaults are written after at, and the outer object must close last or the sent body
        // would be unbalanced JSON.
        request.writeRequestDefaults(body);
        body.endObject();

        String url = "https://rtb.ads.vungle.com/bid/t/" + adapter.getEndPointId$com_cleveradssolutions_vungle();
        String str = body.toString();
        // The reply to this post arrives in onRequestSuccess.
        sendRequest(url, str);
    }

    @Override
    public void onRequestSuccess(JSONObject body) {
        // A parsed bid is passed on to the base handling. Without a bid, the result is
        // type 3, with the reason taken from "nbr", which defaults to 0 when that field is
        // missing.
        parseResponse(body);
        if (getBidResponse() == null) {
            setResult(new BidResult(3, NoBidReasons.getReason(body.optInt("nbr")), body));
        } else {
            super.onRequestSuccess(body);
        }
    }
}
