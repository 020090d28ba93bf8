// Stand-in for the bidding networks' bid endpoints (Vungle /bid/t/<endpointId>, AdColony /bid_request?ssp_id=<id>) and their win/loss notice URLs.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each OpenRTB bid request: every impression that carries the network's token (Vungle
 * imp.ext.vungle.bid_token, AdColony imp.ext.adc_data, or user.buyeruid) gets a bid at the price set
 * for the longest matching prefix of "path?query", when that price is at least the impression's
 * bidfloor. No impression bid on, or no price set: HTTP 204. A body that is not such a request: 400.
 * Win and loss notices (nurl, lurl, with ${AUCTION_PRICE} and ${AUCTION_LOSS} replaced by the caller)
 * come back to /bid_notice/win and /bid_notice/loss and are recorded.
 */
public final class BidService implements HttpHandler {
    public static final String VUNGLE_PATH = "/bid/t/";
    public static final String ADCOLONY_PATH = "/bid_request";
    public static final String NOTICE_PATH = "/bid_notice/";

    private final String baseUrl;
    private final Map<String, Double> prices = new ConcurrentHashMap<>();
    private final Map<String, Bid> bids = new ConcurrentHashMap<>();
    private final List<Notice> notices = new CopyOnWriteArrayList<>();
    private final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    private BidService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Registers the bid and notice endpoints on the server; point the "bidEndpointHost" setting at server.baseUrl(). */
    public static BidService install(LocalAdServer server) {
        BidService service = new BidService(server.baseUrl());
        server.handle(VUNGLE_PATH, service);
        server.handle(ADCOLONY_PATH, service);
        server.handle(NOTICE_PATH, service);
        return service;
    }

    /** The price bid by the endpoints whose "path?query" starts with the prefix, e.g. "/bid/t/" or "/bid_request?ssp_id=7". */
    public BidService setPrice(String pathPrefix, double price) {
        prices.put(pathPrefix, price);
        return this;
    }

    /** The win and loss notices received so far, in order. */
    public List<Notice> notices() {
        return new ArrayList<>(notices);
    }

    /** The well-formed bid requests received, in order. */
    public List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(NOTICE_PATH)) onNotice(exchange, path.substring(NOTICE_PATH.length()));
            else if (!"POST".equals(exchange.getRequestMethod())) LocalAdServer.respond(exchange, 405, null);
            else onBidRequest(exchange);
        } finally {
            exchange.close();
        }
    }

    private void onBidRequest(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String endpoint = exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query);
        JsonObject request;
        try {
            request = JsonParser.parseString(LocalAdServer.readBody(exchange)).getAsJsonObject();
            if (!request.has("id") || !request.get("imp").isJsonArray()) throw new IllegalStateException();
        } catch (RuntimeException e) {
            LocalAdServer.respond(exchange, 400, "Not an OpenRTB bid request");
            return;
        }
        requests.add(request);
        Double price = priceFor(endpoint);
        String seat = endpoint.startsWith(VUNGLE_PATH) ? "vungle" : "adcolony";
        JsonArray bidList = new JsonArray();
        for (JsonElement item : request.getAsJsonArray("imp")) {
            JsonObject imp = item.getAsJsonObject();
            double floor = imp.has("bidfloor") ? imp.get("bidfloor").getAsDouble() : 0.0;
            if (price == null || price < floor || token(imp, request).isEmpty()) continue;
            String bidId = UUID.randomUUID().toString();
            String impId = imp.has("id") ? imp.get("id").getAsString() : "";
            String tagId = imp.has("tagid") ? imp.get("tagid").getAsString() : "";
            JsonObject markup = new JsonObject();
            markup.addProperty("bid", bidId);
            markup.addProperty("seat", seat);
            markup.addProperty("tagid", tagId);
            JsonObject bid = new JsonObject();
            bid.addProperty("id", bidId);
            bid.addProperty("impid", impId);
            bid.addProperty("price", price);
            bid.addProperty("adm", markup.toString());
            bid.addProperty("crid", seat + "-" + tagId);
            bid.addProperty("nurl", baseUrl + NOTICE_PATH + "win?bid=" + bidId + "&price=${AUCTION_PRICE}");
            bid.addProperty("lurl", baseUrl + NOTICE_PATH + "loss?bid=" + bidId + "&price=${AUCTION_PRICE}&reason=${AUCTION_LOSS}");
            bidList.add(bid);
            bids.put(bidId, new Bid(endpoint, impId, price));
        }
        if (bidList.size() == 0) {
            LocalAdServer.respond(exchange, 204, null);
            return;
        }
        JsonObject seatBid = new JsonObject();
        seatBid.addProperty("seat", seat);
        seatBid.add("bid", bidList);
        JsonArray seatBids = new JsonArray();
        seatBids.add(seatBid);
        JsonObject response = new JsonObject();
        response.addProperty("id", request.get("id").getAsString());
        response.addProperty("bidid", UUID.randomUUID().toString());
        response.addProperty("cur", "USD");
        response.add("seatbid", seatBids);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        LocalAdServer.respond(exchange, 200, response.toString());
    }

    private void onNotice(HttpExchange exchange, String type) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String bidId = query.getOrDefault("bid", "");
        Bid bid = bids.get(bidId);
        if (bid == null || !("win".equals(type) || "loss".equals(type))) {
            LocalAdServer.respond(exchange, 404, null);
            return;
        }
        notices.add(new Notice(type, bidId, bid.endpoint, bid.impId, bid.price,
                parsePrice(query.get("price")), query.get("reason")));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        LocalAdServer.respond(exchange, 200, "{}");
    }

    private Double priceFor(String endpoint) {
        String best = null;
        for (String prefix : prices.keySet()) {
            if (endpoint.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : prices.get(best);
    }

    private static String token(JsonObject imp, JsonObject request) {
        JsonObject ext = child(imp, "ext");
        String token = text(child(ext, "vungle"), "bid_token");
        if (token.isEmpty()) token = text(ext, "adc_data");
        if (token.isEmpty()) token = text(child(request, "user"), "buyeruid");
        return token;
    }

    private static JsonObject child(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : null;
    }

    private static String text(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonPrimitive() ? parent.get(key).getAsString() : "";
    }

    /** The price a notice reports; NaN when the caller left the macro in place or sent none. */
    private static double parsePrice(String value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private record Bid(String endpoint, String impId, double price) {
    }

    /** A win or loss notice: which bid, from which endpoint, its bid price and the price the notice reports. */
    public static final class Notice {
        public final String type;
        public final String bidId;
        public final String endpoint;
        public final String impId;
        public final double bidPrice;
        public final double price;
        public final String reason;

        Notice(String type, String bidId, String endpoint, String impId, double bidPrice, double price, String reason) {
            this.type = type;
            this.bidId = bidId;
            this.endpoint = endpoint;
            this.impId = impId;
            this.bidPrice = bidPrice;
            this.price = price;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return type + " " + endpoint + " bid " + bidPrice + " price " + price + (reason == null ? "" : " reason " + reason);
        }
    }
}
