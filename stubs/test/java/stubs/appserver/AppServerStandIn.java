// Stands in for the maker's promotion service behind com.brilezo.lib.utils.ApiInterface: answers
// GET /apps?cat_id=..&account=.. with the reply stored for that category in
// stubs/test/resources/appserver/apps.json, or 404 for an unknown category.
package stubs.appserver;

import com.brilezo.lib.utils.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AppServerStandIn {
    private final HttpServer server;
    private final JsonObject replies;

    private AppServerStandIn() throws IOException {
        replies = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/test/resources/appserver/apps.json")), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", this::answer);
        server.start();
    }

    /** Starts the stand-in and points ApiClient at it. */
    public static AppServerStandIn start() throws IOException {
        AppServerStandIn standIn = new AppServerStandIn();
        System.setProperty(ApiClient.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String catId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("cat_id") && kv.length == 2) {
                catId = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        JsonElement reply = catId == null ? null : replies.get(catId);
        byte[] body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
