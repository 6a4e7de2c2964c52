// Stand-in for the Places web search (Nearby Search): a small HTTP server on this machine that
// answers GET /?keyword=TEXT&location=LAT,LNG&radius=METRES with Nearby Search JSON
// ({"results": [...], "status": ...}). The places come from a JSON array of Nearby Search
// results, the file named by the system property places.json (default stubs/places.json); a
// place is returned when its name contains the keyword (ignoring case) and it lies within the
// radius of the location. Not the real service.
//
// Start: PlacesServer.start(port) returns the base address to give the app as the system
// property places.url (port 0 picks a free one); or run main with an optional port, which
// prints that address and serves until the process ends.
package com.melvivo.stubs.places;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlacesServer {

    private static HttpServer server;

    public static synchronized String start(int port) throws IOException {
        final JsonArray places;
        Reader reader = new InputStreamReader(
                new FileInputStream(System.getProperty("places.json", "stubs/places.json")), StandardCharsets.UTF_8);
        try {
            places = JsonParser.parseReader(reader).getAsJsonArray();
        } finally {
            reader.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = search(places, query(exchange.getRequestURI().getRawQuery())).toString()
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static JsonObject search(JsonArray places, Map<String, String> params) {
        String keyword = params.containsKey("keyword") ? params.get("keyword").trim().toLowerCase(Locale.ROOT) : "";
        String location = params.get("location");
        double radius = params.containsKey("radius") ? Double.parseDouble(params.get("radius")) : 50000;
        JsonArray results = new JsonArray();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (!place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (location != null) {
                String[] latLng = location.split(",");
                JsonObject at = place.getAsJsonObject("geometry").getAsJsonObject("location");
                if (distance(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]),
                        at.get("lat").getAsDouble(), at.get("lng").getAsDouble()) > radius) {
                    continue;
                }
            }
            results.add(place);
        }
        JsonObject response = new JsonObject();
        response.add("html_attributions", new JsonArray());
        response.add("results", results);
        response.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return response;
    }

    // Haversine distance in metres.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
