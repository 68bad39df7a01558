/*
 * Stand-in for the SDK server, for the example and the tests: a JDK HttpServer on 127.0.0.1 at a free
 * port. It serves the app settings that the host gives it, keeps a working POI store (set_point,
 * get_near, del_point) per app id and data set, and answers the location module's path with the GNSS
 * setting that it holds, recording each body that it receives there.
 */
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.optional.location.LocationUploader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdkServer {
    private static final double EARTH_RADIUS_M = 6371000;

    private final HttpServer server;
    private final Map<String, Map<String, JsonObject>> points = new ConcurrentHashMap<>();

    /** The app settings JSON that the host gives; without them the settings path answers 404. */
    public volatile String settings;
    /** The GNSS setting that the location path hands out, encoded by LocationUploader.encode. */
    public volatile JsonObject gnssSetting = new JsonObject();
    /** When set, the location path answers this instead. */
    public volatile String locationReply;
    /** The bodies received on the location path. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        String reply = null;
        if (path.equals("/gsdk/settings/v1/app")) {
            reply = settings;
        } else if (path.startsWith("/gsdk/glbs/v1/")) {
            reply = poi(path.substring("/gsdk/glbs/v1/".length()), request).toString();
        } else if (path.equals("/location/v1/sdk")) {
            received.add(request);
            reply = locationReply != null ? locationReply
                    : result(0, "success", LocationUploader.encode(gnssSetting)).toString();
        }
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject poi(String action, JsonObject request) {
        String dataSet = text(request, "dataSet");
        if (dataSet.isEmpty() || text(request, "accessToken").isEmpty()) {
            return result(40001, "dataSet and accessToken are required", null);
        }
        Map<String, JsonObject> store =
                points.computeIfAbsent(text(request, "appId") + "/" + dataSet, key -> new ConcurrentHashMap<>());
        switch (action) {
            case "set_point":
                for (JsonElement point : request.getAsJsonArray("points")) {
                    store.put(text(point.getAsJsonObject(), "name"), point.getAsJsonObject());
                }
                return result(0, "success", null);
            case "del_point":
                for (JsonElement key : request.getAsJsonArray("keys")) {
                    store.remove(key.getAsString());
                }
                return result(0, "success", null);
            case "get_near":
                return result(0, "success", near(store.values(), request));
            default:
                return result(40400, "unknown action " + action, null);
        }
    }

    /** The stored points between radiusMin and radiusMax metres that match every filter, nearest first. */
    private static JsonObject near(Iterable<JsonObject> stored, JsonObject request) {
        JsonObject center = request.getAsJsonObject("latLng");
        JsonArray filters = request.has("filters") ? request.getAsJsonArray("filters") : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject point : stored) {
            JsonObject latLng = point.getAsJsonObject("latLng");
            double distance = distance(center, latLng);
            if (distance < request.get("radiusMin").getAsDouble() || distance > request.get("radiusMax").getAsDouble()
                    || !matches(point, filters)) {
                continue;
            }
            JsonObject poi = new JsonObject();
            poi.add("name", point.get("name"));
            poi.add("properties", point.get("properties"));
            poi.add("longitude", latLng.get("longitude"));
            poi.add("latitude", latLng.get("latitude"));
            poi.addProperty("distance", distance);
            found.add(poi);
        }
        found.sort(Comparator.comparingDouble(poi -> poi.get("distance").getAsDouble()));
        JsonArray nearest = new JsonArray();
        found.stream().limit(request.get("limit").getAsInt()).forEach(nearest::add);
        JsonObject data = new JsonObject();
        data.add("points", nearest);
        return data;
    }

    private static boolean matches(JsonObject point, JsonArray filters) {
        JsonObject properties = point.has("properties") ? point.getAsJsonObject("properties") : new JsonObject();
        for (JsonElement filter : filters) {
            if (!text(filter.getAsJsonObject(), "value").equals(text(properties, text(filter.getAsJsonObject(), "name")))) {
                return false;
            }
        }
        return true;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(from.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(to.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.get("longitude").getAsDouble() - from.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        if (data instanceof JsonElement) {
            result.add("data", (JsonElement) data);
        } else if (data != null) {
            result.addProperty("data", data.toString());
        }
        return result;
    }
}
