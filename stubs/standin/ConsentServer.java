package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/**
 * Stand-in for the consent lookup server (pubvendors), on this machine only: 127.0.0.1:18082.
 * It answers whether the request comes from the EEA, as the run gives it in the system property
 * consent.eea (true or false, read on each request; false when unset). Runs point MediationAdController
 * at it with -Dconsent.lookup=http://127.0.0.1:18082/getconfig/pubvendors?pubs=
 */
public class ConsentServer {
    public static final int PORT = 18082;
    public static final String LOOKUP = "http://127.0.0.1:" + PORT + "/getconfig/pubvendors?pubs=";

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
        server.createContext("/getconfig/pubvendors", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Loopback.answer(exchange, 200, "{\"is_request_in_eea_or_unknown\": " + Boolean.getBoolean("consent.eea") + "}");
            }
        });
        server.start();
    }
}
