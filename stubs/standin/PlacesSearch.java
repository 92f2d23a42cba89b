// Stand-in for the Places search server: answers /maps/api/place/search/json?name=…&location=lat,lng&radius=…
// with the mosques of its own list (mosques.txt beside this file) that lie within the radius and whose
// name contains the query, case and accents ignored.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class PlacesSearch {
    /** The list of mosques, one a line: name;latitude;longitude;vicinity (read from the project folder). */
    static final String DATA = "stubs/standin/mosques.txt";

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = fold(params.getOrDefault("name", ""));
        String[] location = params.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(params.get("radius"));

        // Each result carries only geometry, name, an empty icon and vicinity. The Places web
        // service also returns a top-level status field, which this stub leaves out.
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.split(";");
            if (line.startsWith("#") || f.length < 4) {
                continue;
            }
            double mLat = Double.parseDouble(f[1]);
            double mLng = Double.parseDouble(f[2]);
            if (fold(f[0]).contains(name) && distance(lat, lng, mLat, mLng) <= radius) {
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                json.append("{\"geometry\":{\"location\":{\"lat\":").append(mLat).append(",\"lng\":").append(mLng)
                        .append("}},\"name\":").append(quote(f[0])).append(",\"icon\":\"\",\"vicinity\":")
                        .append(quote(f[3])).append('}');
            }
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Lower case without accents, so "Mosquée" and "MOSQUEE" match. */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
