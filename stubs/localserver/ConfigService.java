// Stand-in for the mediation config server: GET /config/<appId> answers the config registered for the app id
// (404 for an unknown one), GET /ip answers the caller's IP address.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigService implements HttpHandler {
    public static final String CONFIG_PATH = "/config/";
    public static final String IP_PATH = "/ip";

    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Registers the endpoints on the server; point the "configEndpoint" setting at server.baseUrl(). */
    public static ConfigService install(LocalAdServer server) {
        ConfigService service = new ConfigService();
        server.handle(CONFIG_PATH, service);
        server.handle(IP_PATH, service);
        return service;
    }

    /** The config JSON served for the app id. */
    public ConfigService register(String appId, String json) {
        configs.put(appId, json);
        return this;
    }

    /** The app ids asked for so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                LocalAdServer.respond(exchange, 405, null);
            } else if (path.equals(IP_PATH)) {
                LocalAdServer.respond(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith(CONFIG_PATH)) {
                String appId = path.substring(CONFIG_PATH.length());
                requests.add(appId);
                String json = configs.get(appId);
                LocalAdServer.respond(exchange, json == null ? 404 : 200, json);
            } else {
                LocalAdServer.respond(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }
}
