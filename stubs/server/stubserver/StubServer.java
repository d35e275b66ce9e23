// A stand-in for the app's school database server (restapi.php) and for Google's geocode and
// find-place web services, used by the tests and the start command. Seeded from stubs/schools.sql.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    private static String baseUrl;
    private static Connection db;

    private StubServer() {}

    /** Starts the server once per class loader and returns its base URL, e.g. http://127.0.0.1:43123. */
    public static synchronized String start() throws Exception {
        if (baseUrl != null) return baseUrl;
        String sql = Path.of(System.getProperty("stubserver.sql", "stubs/schools.sql")).toAbsolutePath().toString();
        Connection c = DriverManager.getConnection("jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE");
        try (Statement st = c.createStatement()) {
            st.execute("RUNSCRIPT FROM '" + sql.replace("'", "''") + "' CHARSET 'UTF-8'");
        }
        db = c;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/restapi.php", guard(StubServer::restApi));
        server.createContext("/maps/api/geocode/json", guard(StubServer::geocode));
        server.createContext("/maps/api/place/findplacefromtext/json", guard(StubServer::findPlace));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    private interface Handler { void handle(HttpExchange ex) throws Exception; }

    private static HttpHandler guard(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } finally {
                ex.close();
            }
        };
    }

    private static void restApi(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery();
        int i = q == null ? -1 : q.indexOf("query=");
        if (i < 0) { send(ex, 400, "text/plain; charset=utf-8", "missing query"); return; }
        StringBuilder out = new StringBuilder("[");
        synchronized (db) {
            try (Statement st = db.createStatement()) {
                if (st.execute(q.substring(i + 6))) {
                    try (ResultSet rs = st.getResultSet()) {
                        ResultSetMetaData md = rs.getMetaData();
                        while (rs.next()) {
                            out.append(out.length() > 1 ? ",{" : "{");
                            for (int c = 1; c <= md.getColumnCount(); c++) {
                                String v = rs.getString(c);
                                out.append(c > 1 ? "," : "").append(str(md.getColumnLabel(c))).append(':')
                                        .append(v == null ? "null" : str(v));
                            }
                            out.append('}');
                        }
                    }
                }
            } catch (SQLException e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()));
                return;
            }
        }
        send(ex, 200, "application/json", out.append(']').toString());
    }

    private static void geocode(HttpExchange ex) throws Exception {
        // The key parameter is never read here, unlike the Google Geocoding service, which refuses
        // requests without a valid key; a missing or malformed latlng throws and the guard answers
        // 500 with plain text, not a JSON status.
        String[] ll = params(ex).getOrDefault("latlng", "").split(",");
        double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
        // Always answers with the single nearest town, ranked by squared degree differences,
        // however far away it is; the real service returns several address results.
        String town = "SELECT Name, lat, lng FROM town ORDER BY (lat - ?) * (lat - ?) + (lng - ?) * (lng - ?) LIMIT 1";
        String json = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        synchronized (db) {
            try (PreparedStatement ps = db.prepareStatement(town)) {
                ps.setDouble(1, lat); ps.setDouble(2, lat); ps.setDouble(3, lng); ps.setDouble(4, lng);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        String name = str(rs.getString(1));
                        json = "{\"results\":[{\"address_components\":[{\"long_name\":" + name + ",\"short_name\":" + name
                                + ",\"types\":[\"postal_town\"]}],\"formatted_address\":" + str(rs.getString(1) + ", UK")
                                + ",\"geometry\":" + location(rs) + ",\"types\":[\"postal_town\"]}],\"status\":\"OK\"}";
                    }
                }
            }
        }
        send(ex, 200, "application/json", json);
    }

    private static void findPlace(HttpExchange ex) throws Exception {
        String input = params(ex).getOrDefault("input", "").trim();
        String json = "{\"candidates\":[],\"status\":\"ZERO_RESULTS\"}";
        synchronized (db) {
            // Matches only a whole town name, ignoring case, unlike the Google Find Place service,
            // which searches free text; inputtype, fields and key are ignored, and name, address
            // and geometry are always returned whichever fields were asked for.
            try (PreparedStatement ps = db.prepareStatement("SELECT Name, lat, lng FROM town WHERE LOWER(Name) = LOWER(?) LIMIT 1")) {
                ps.setString(1, input);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        json = "{\"candidates\":[{\"name\":" + str(rs.getString(1)) + ",\"formatted_address\":"
                                + str(rs.getString(1) + ", UK") + ",\"geometry\":" + location(rs) + "}],\"status\":\"OK\"}";
                    }
                }
            }
        }
        send(ex, 200, "application/json", json);
    }

    private static String location(ResultSet rs) throws SQLException {
        return "{\"location\":{\"lat\":" + rs.getDouble(2) + ",\"lng\":" + rs.getDouble(3) + "}}";
    }

    /** Splits the raw query on & and =, then decodes each part (so both %20 and + read as a space). */
    private static Map<String, String> params(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
