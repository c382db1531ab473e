/*
 * Stand-in for VietID, the sign-in service of LoginActivity (https://api.vietid.net; it also serves the
 * login pages that the code loads from oauth.vietid.net). It knows the users in
 * stubs/server/vietid/users.json and, in memory, the tokens it issued. /wb/logout navigates to its
 * callback; /wb/authorize shows a login form and, for a right user and password, redirects to
 * redirect_uri#access_token=<token>&...; /1.0/wb/getInfo answers the user of an issued access_token with
 * {"message":"SUCCESS","data":{...}}, else {"message":"INVALID_TOKEN"}.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VietIdServer {
    private static final Map<String, JsonObject> TOKENS = new ConcurrentHashMap<>();
    private static JsonObject users;

    private VietIdServer() {
    }

    public static synchronized void start() throws IOException {
        if (users == null) {
            users = JsonParser.parseString(Files.readString(Paths.get("stubs/server/vietid/users.json")))
                    .getAsJsonObject();
        }
        StubHttp.host("api.vietid.net", VietIdServer::handle);
        StubHttp.host("oauth.vietid.net", VietIdServer::handle);
    }

    /** Signs the user in as the login form does: a new access token, or null for a wrong user or password. */
    public static String login(String user, String password) {
        JsonObject u = user == null || !users.has(user) ? null : users.getAsJsonObject(user);
        if (u == null || !u.get("password").getAsString().equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, u);
        return token;
    }

    /** The VietID id of the user an issued token belongs to, or null. */
    public static String userId(String token) {
        JsonObject u = token == null ? null : TOKENS.get(token);
        return u == null ? null : u.get("id").getAsString();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        q.putAll(form(StubHttp.body(ex)));
        if (path.equals("/wb/logout")) {
            redirect(ex, "/wb/logout_done?callback=" + enc(q.getOrDefault("callback", "")));
        } else if (path.equals("/wb/logout_done")) {
            StubHttp.send(ex, 200, "text/html; charset=utf-8", "<html><body>Đã đăng xuất</body></html>");
        } else if (path.equals("/wb/authorize")) {
            String token = q.containsKey("user") ? login(q.get("user"), q.get("password")) : null;
            if (token != null) {
                redirect(ex, q.get("redirect_uri") + "#access_token=" + token + "&token_type=bearer&state="
                        + enc(q.getOrDefault("state", "")));
                return;
            }
            StringBuilder page = new StringBuilder("<html><body><form method=\"post\">");
            if (q.containsKey("user")) {
                page.append("<p>Sai tên đăng nhập hoặc mật khẩu</p>");
            }
            for (String key : new String[] { "client_id", "redirect_uri", "state" }) {
                page.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"")
                        .append(q.getOrDefault(key, "").replace("\"", "&quot;")).append("\">");
            }
            page.append("<input name=\"user\"><input name=\"password\" type=\"password\">"
                    + "<button>Đăng nhập</button></form></body></html>");
            StubHttp.send(ex, 200, "text/html; charset=utf-8", page.toString());
        } else if (path.equals("/1.0/wb/getInfo")) {
            JsonObject u = TOKENS.get(q.getOrDefault("access_token", ""));
            JsonObject reply = new JsonObject();
            if (u == null) {
                reply.addProperty("message", "INVALID_TOKEN");
            } else {
                JsonObject data = u.deepCopy();
                data.remove("password");
                reply.addProperty("message", "SUCCESS");
                reply.add("data", data);
            }
            StubHttp.send(ex, 200, "application/json; charset=utf-8", reply.toString());
        } else {
            StubHttp.send(ex, 404, "text/plain", "not found");
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        StubHttp.send(ex, 302, "text/plain", "");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Parses a query or an x-www-form-urlencoded body. */
    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }
}
