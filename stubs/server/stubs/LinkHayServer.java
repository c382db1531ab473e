/*
 * Stand-in for LinkHay (https://linkhay.com), where LinkHayShareScreen and HTTPServer share articles. It
 * checks VietID tokens with VietIdServer, keeps in memory each VietID user's LinkHay username, the LinkHay
 * tokens it issued and the links shared to it, and serves the channels of stubs/server/linkhay/categories.json.
 * Replies: {"result":"OK",...}, or {"result":"ERROR","code":...,"message":...} (login: 403 bad VietID token,
 * 404 no username yet; register: 402 bad or repeated username, 404 username taken).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LinkHayServer {
    /**
     * Maps a VietID user id to its LinkHay username. Each user has one name, set once by register.
     */
    private static final Map<String, String> USERNAMES = new ConcurrentHashMap<>();
    /**
     * Maps a LinkHay token to the VietID user id it was issued for. Tokens are never removed.
     */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /**
     * Holds each accepted save: its form fields without the token, plus the sharer's username.
     */
    private static final List<Map<String, String>> SHARED = new CopyOnWriteArrayList<>();
    private static JsonArray categories;

    private LinkHayServer() {
    }

    /**
     * Synchronized so that concurrent starts read the categories file only once. The file path is
     * relative to the working directory. The maps are not cleared, so names, tokens and shares
     * from earlier starts remain.
     */
    public static synchronized void start() throws IOException {
        VietIdServer.start();
        if (categories == null) {
            categories = JsonParser.parseString(Files.readString(Paths.get("stubs/server/linkhay/categories.json")))
                    .getAsJsonArray();
        }
        StubHttp.host("linkhay.com", LinkHayServer::handle);
    }

    /** The links shared so far: each post's form fields and the sharer's "username". */
    public static List<Map<String, String>> shared() {
        // Returns a copy, so callers can read it while more shares arrive.
        return new ArrayList<>(SHARED);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Fields come only from the form body; the query string is not read.
        Map<String, String> f = VietIdServer.form(StubHttp.body(ex));
        String vietId = VietIdServer.userId(f.get("vietid_token"));
        JsonObject reply = new JsonObject();
        if (path.equals("/appApi/authentication/login")) {
            if (vietId == null) {
                error(reply, 403, "Phiên đăng nhập VietID không hợp lệ");
            } else if (!USERNAMES.containsKey(vietId)) {
                error(reply, 404, "Tài khoản chưa có tên LinkHay");
            } else {
                // Each login issues a new 32-character token, and earlier tokens for the same user
                // keep working.
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, vietId);
                JsonObject data = new JsonObject();
                data.addProperty("linkhay_token", token);
                data.addProperty("username", USERNAMES.get(vietId));
                reply.addProperty("result", "OK");
                reply.add("data", data);
            }
        } else if (path.equals("/appApi/authentication/register")) {
            String name = f.getOrDefault("username", "");
            if (vietId == null) {
                error(reply, 403, "Phiên đăng nhập VietID không hợp lệ");
            } else if (USERNAMES.containsKey(vietId) || !name.matches("[A-Za-z0-9_.]{3,30}")) {
                error(reply, 402, USERNAMES.containsKey(vietId) ? "Tài khoản đã có tên LinkHay"
                        : "Tên chỉ gồm chữ, số, dấu chấm, gạch dưới, từ 3 đến 30 ký tự");
            } else if (USERNAMES.containsValue(name)) {
                error(reply, 404, "Tên " + name + " đã có người dùng");
            } else {
                USERNAMES.put(vietId, name);
                reply.addProperty("result", "OK");
            }
        } else if (path.equals("/appApi/post_common/getCatList")) {
            // Any issued token is enough; the user behind it is not checked.
            if (TOKENS.containsKey(f.getOrDefault("linkhay_token", ""))) {
                reply.addProperty("result", "OK");
                reply.add("data", categories);
            } else {
                error(reply, 403, "Phiên đăng nhập LinkHay đã hết hạn");
            }
        } else if (path.equals("/appApi/post_link/save")) {
            // A missing or unknown token finds no VietID user and so no username, which leads to
            // the 403 below.
            String user = USERNAMES.get(TOKENS.getOrDefault(f.getOrDefault("linkhay_token", ""), ""));
            String link = f.getOrDefault("link_url", "");
            if (user == null) {
                error(reply, 403, "Phiên đăng nhập LinkHay đã hết hạn");
            } else if (f.getOrDefault("title", "").isBlank()) {
                error(reply, 400, "Tiêu đề không được để trống");
            } else if (!link.startsWith("http://") && !link.startsWith("https://")) {
                error(reply, 400, "Link không hợp lệ");
            } else if (!hasCategory(f.get("cat_id"))) {
                error(reply, 400, "Kênh không tồn tại");
            } else {
                // The kept map is this request's own form map, with the token removed and the
                // LinkHay username added.
                f.remove("linkhay_token");
                f.put("username", user);
                SHARED.add(f);
                reply.addProperty("result", "OK");
            }
        } else if (path.equals("/ShareLinkGetChannels.php")) {
            // This path takes a VietID access_token and answers with data alone, without a result
            // field. An invalid token gets an empty array.
            reply.add("data", VietIdServer.userId(f.get("access_token")) == null ? new JsonArray() : categories);
        } else {
            // Unknown paths get a plain-text 404 instead of the JSON reply.
            StubHttp.send(ex, 404, "text/plain", "not found");
            return;
        }
        StubHttp.send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static boolean hasCategory(String id) {
        for (JsonElement c : categories) {
            // Ids are compared as strings, so a numeric id in the file matches the same digits
            // sent as cat_id.
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void error(JsonObject reply, int code, String message) {
        reply.addProperty("result", "ERROR");
        reply.addProperty("code", code);
        reply.addProperty("message", message);
    }
}
