package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mediation ad server (select, click, impression), on this machine only:
 * 127.0.0.1:18080. select answers the network of the sent unit with the highest price in the ad
 * settings the app ships (the file in the system property ad.settings, by default
 * src/main/res/raw/ad_settings.json). Every request is recorded in events, as "select [601,701]",
 * "impression 601 90" or "click 601". A test may set update, which the next select answer carries
 * (1: the app applies its settings anew), set noNetwork, which makes the next select answer name no
 * network, or stop the server.
 */
public class AdServer {
    public static final int PORT = 18080;
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final AtomicInteger update = new AtomicInteger();
    public static final AtomicBoolean noNetwork = new AtomicBoolean();

    private static HttpServer server;

    /** Starts the server once; a later call, or one finding the port already served, does nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Loopback.bind(PORT);
        if (server == null) {
            return;
        }
        server.createContext("/select", exchange -> {
            JsonArray unitIds = read(exchange).getAsJsonArray("unit_ids");
            events.add("select " + unitIds);
            Set<Integer> sent = new HashSet<>();
            for (JsonElement id : unitIds) {
                sent.add(id.getAsInt());
            }
            String best = null;
            int bestPrice = Integer.MIN_VALUE;
            JsonObject settings = JsonParser.parseReader(new FileReader(System.getProperty("ad.settings",
                    "src/main/res/raw/ad_settings.json"))).getAsJsonObject().getAsJsonObject("data");
            for (JsonElement network : settings.getAsJsonArray("networks")) {
                for (JsonElement unit : network.getAsJsonObject().getAsJsonArray("units")) {
                    JsonObject u = unit.getAsJsonObject();
                    int price = u.get("price").getAsInt();
                    if (sent.contains(u.get("id").getAsInt()) && price > bestPrice) {
                        best = network.getAsJsonObject().get("id").getAsString();
                        bestPrice = price;
                    }
                }
            }
            if (best == null) {
                Loopback.answer(exchange, 404, "{}");
            } else {
                String ids = noNetwork.getAndSet(false) ? "" : "\"" + best + "\"";
                Loopback.answer(exchange, 200, "{\"update\": " + update.getAndSet(0) + ", \"data\": {\"network_ids\": [" + ids + "]}}");
            }
        });
        server.createContext("/impression", exchange -> {
            JsonObject request = read(exchange);
            events.add("impression " + request.get("unit_id") + " " + request.get("price"));
            Loopback.answer(exchange, 200, "{\"data\": {}}");
        });
        server.createContext("/click", exchange -> {
            events.add("click " + read(exchange).get("unit_id"));
            Loopback.answer(exchange, 200, "{\"data\": {}}");
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static JsonObject read(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody())).getAsJsonObject();
    }
}
