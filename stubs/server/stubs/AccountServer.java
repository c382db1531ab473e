/*
 * Stand-in for the login SDK's account service: the SDK's ApiMethod requests under ApiEndpoints.apiUrl,
 * which runs and tests set to http://127.0.0.1/api/ (host 127.0.0.1 on StubHttp). It keeps the devices and
 * accounts it was given, puts each activation code it sends in `codes` (where a test reads it, as a user
 * reads the SMS or the mail), refuses a wrong password or code, and answers in ApiResponse's form
 * {"meta":{"status":..,"msg":..},"response":..}. Parameter names are the app's own (StorageKeys, read with
 * ApiEndpoints.decode). It also serves the card list and card images testActivity reads from sdk.example.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ApiMethod;

/**
 * All state is held in static maps, so every handler and test shares it until start() clears it.
 * The key constants and decode used in answer() are inherited from ApiEndpoints.
 */
public final class AccountServer extends ApiEndpoints {
    /** device uuid → device id */
    public static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** email or mobile → account {id, email, mobile, nickname, password, fullname, city, active} */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** token → account */
    public static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** mobile or email → the activation code last sent to it */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** the account the seed data holds */
    public static final String USER = "an@example.com", PASSWORD = "matkhau1";

    /**
     * CARD_LIST parses `cards` on each request, so a test can swap in other JSON array text. Text
     * that does not parse turns that request into a 500 from handle.
     */
    static final String CARDS = """
        [{"app_name": "Tin nhanh", "icon": "http://sdk.example/img/tin.png", "image": "http://sdk.example/img/tin-cover.png",
          "datetime": "1700000000", "title": "Tin nhanh mỗi sáng", "sapo": "Tin tức mới trong ngày.", "url": "http://sdk.example/tin",
          "target_app": {"android": {"package_name": "example.tin", "download_url": "http://sdk.example/tin.apk"}}},
         {"app_name": "Thời tiết", "icon": "http://sdk.example/img/troi.png", "image": "http://sdk.example/img/troi-cover.png",
          "datetime": "1700003600", "title": "Thời tiết hôm nay", "sapo": "Nắng nhẹ, chiều có mưa.", "url": "http://sdk.example/troi",
          "target_app": {"android": {"package_name": "example.troi", "download_url": "http://sdk.example/troi.apk"}}}]""";

    /** the cards served now; start() puts the seed ones back */
    public static String cards = CARDS;

    private static final Random random = new Random();

    /** Fresh state with the seed account; serves 127.0.0.1 and sdk.example on StubHttp. */
    public static void start() throws Exception {
        // Clearing before seeding makes each start() begin with no devices, tokens or codes, only
        // the seed account and the seed cards.
        devices.clear();
        accounts.clear();
        tokens.clear();
        codes.clear();
        cards = CARDS;
        // The seed account is active and has no mobile, so it can log in at once by its email, and
        // user() reports that email.
        JSONObject seed = new JSONObject().put("id", "1").put("email", USER).put("nickname", "an").put("password", PASSWORD).put("active", true);
        accounts.put(USER, seed);
        AccountServer server = new AccountServer();
        StubHttp.host("127.0.0.1", server::handle);
        StubHttp.host("sdk.example", AccountServer::cards);
    }

    /**
     * A refusal the SDK sees as an API error: handle writes its status and message into meta,
     * while the HTTP status stays 200.
     */
    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            // Query fields are read first and form body fields after, so a body field replaces a
            // query field of the same name.
            Map<String, String> q = fields(exchange.getRequestURI().getRawQuery());
            q.putAll(fields(StubHttp.body(exchange)));
            // The method is the ApiMethod whose URL path equals the request path. With no match it
            // stays DO_NOTHING, which answer() refuses with 404. If several match, the last in
            // values() order wins.
            ApiMethod method = ApiMethod.DO_NOTHING;
            for (ApiMethod m : ApiMethod.values()) {
                if (new URL(m.getUrl()).getPath().equals(exchange.getRequestURI().getPath())) method = m;
            }
            Object response;
            try {
                // A missing or unknown vietid_token gives a null user, and the methods that need a
                // session refuse that with 401.
                response = answer(method, q, tokens.get(q.getOrDefault("vietid_token", "")));
                // A String result becomes meta.msg and no response field is written; any other
                // result goes under response, with msg OK.
                reply.put("meta", new JSONObject().put("status", 200).put("msg", response instanceof String ? response : "OK"));
                if (!(response instanceof String)) reply.put("response", response);
            } catch (Refused refused) {
                reply.put("meta", new JSONObject().put("status", refused.status).put("msg", refused.getMessage()));
            }
        } catch (Exception e) {
            StubHttp.send(exchange, 500, "text/plain", e.toString());
            return;
        }
        StubHttp.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }

    /** The answer's "response" (a String is the message of an answer with no body), or Refused. */
    private Object answer(ApiMethod method, Map<String, String> q, JSONObject user) throws Exception {
        // Either is null when the request lacks that field.
        String mobile = q.get(decode(MOBILE_KEY)), email = q.get(decode(EMAIL_FIELD));
        JSONObject account;
        switch (method) {
            case PUBLIC_REGISTER_DEVICE:
                // The same uuid always gets its first id back. A new uuid gets 1000000001 plus the
                // count of devices before it, so the first device is 1000000001 and the second
                // 1000000002. A missing uuid is a null key, which ConcurrentHashMap rejects, so
                // that request ends in 500.
                String id = devices.computeIfAbsent(q.get(decode(UUID_KEY)), uuid -> String.valueOf(1000000001 + devices.size()));
                return new JSONObject().put("device", new JSONObject().put("id", id));
            case AUTH_GET_ADDRESS:
                return new JSONArray("[{\"id\": 1, \"name\": \"Hà Nội\"}, {\"id\": 2, \"name\": \"Hải Phòng\"}, {\"id\": 3, \"name\": \"Đà Nẵng\"}]");
            case AUTH_LOGIN:
                // The username field is looked up as an email or a mobile key. An inactive account
                // is refused with the same message as a missing one.
                account = accounts.get(q.getOrDefault(decode(USERNAME_KEY), ""));
                if (account == null || !account.optBoolean("active")) throw new Refused(400, "Tài khoản không tồn tại");
                if (!account.getString("password").equals(q.get(decode(PASSWORD_KEY)))) throw new Refused(400, "Mật khẩu không đúng");
                return session(account);
            case USER_INFO:
                if (user == null) throw new Refused(401, "Phiên đăng nhập đã hết hạn");
                return new JSONObject().put("user", user(user));
            case AUTH_VERIFY_MOBILE:
                // Only a mobile that is not yet a login key gets a code, which
                // AUTH_REGISTER_MOBILE then needs.
                if (accounts.containsKey(mobile)) throw new Refused(400, "Số điện thoại đã được đăng ký");
                return send(mobile);
            case AUTH_REGISTER_MOBILE:
                // check consumes the code, so the account is created active and logged in straight
                // away. create still refuses the mobile if it became a login key after the code
                // was sent.
                check(mobile, q.get(decode(CPIN_KEY)));
                account = new JSONObject().put("mobile", mobile).put("active", true);
                return session(create(mobile, account, q));
            case AUTH_REGISTER_EMAIL:
                if (accounts.containsKey(email)) throw new Refused(400, "Email đã được đăng ký");
                // An email account starts inactive, and AUTH_LOGIN refuses it until
                // AUTH_VERIFY_EMAIL checks the mailed code.
                create(email, new JSONObject().put("email", email).put("active", false), q);
                return send(email);
            case AUTH_VERIFY_EMAIL:
                check(email, q.get(decode(CODE_KEY)));
                // Activates the stored account and logs it in, in one step.
                return session(accounts.get(email).put("active", true));
            case AUTH_CHECK_ACCOUNT_ACTIVE:
                // A missing or unknown email is answered with active false rather than refused.
                account = accounts.get(email == null ? "" : email);
                return new JSONObject().put("active", account != null && account.optBoolean("active"));
            case AUTH_RECOVER_PASS:
                // Only a message is returned; the stored password stays as it was.
                if (!accounts.containsKey(email == null ? "" : email)) throw new Refused(400, "Tài khoản không tồn tại");
                return "Mật khẩu mới đã được gửi tới " + email;
            case AUTH_UPDATE_INFO:
                if (user == null) throw new Refused(401, "Phiên đăng nhập đã hết hạn");
                // org.json drops a key that is put with null, so a request without fullname or
                // city clears that field.
                user.put("fullname", q.get(decode(FULL_NAME_KEY))).put("city", q.get(decode(CITY_KEY)));
                // the new mobile gets a code to confirm it; a new email gets the activation mail
                if (!mobile.equals(user.optString("mobile"))) return send(mobile);
                // Reached only when the mobile is unchanged, so a request that changes both mobile
                // and email sends only the mobile code. A missing mobile or email field makes
                // equals throw, and the request ends in 500.
                if (!email.equals(user.optString("email"))) {
                    // The new email is a login key at once and the account keeps its active flag.
                    // The old email key is not removed.
                    accounts.put(email, user.put("email", email));
                    return send(email);
                }
                return "Đã cập nhật";
            case AUTH_ACTIVE_MOBILE_SECURE:
                if (user == null) throw new Refused(401, "Phiên đăng nhập đã hết hạn");
                // The session user must hold a code sent to this mobile, as AUTH_UPDATE_INFO sends
                // it. The mobile then becomes a second login key for the same account.
                check(mobile, q.get(decode(CPIN_KEY)));
                accounts.put(mobile, user.put("mobile", mobile));
                return "Đã xác thực số điện thoại";
            case AUTH_RESEND_ACTIVE_MAIL:
                // A new code replaces the previous one for that address, so only the latest code
                // works.
                return send(email);
            case CARD_LIST:
                return new JSONObject().put("cards", new JSONArray(cards));
            default:
                throw new Refused(404, "Không hỗ trợ");
        }
    }

    /**
     * The id is the map size plus one: with only the seed account present, the first new account
     * gets 2. Because one account can hold two keys, ids can skip numbers.
     */
    private static JSONObject create(String login, JSONObject account, Map<String, String> q) throws Exception {
        if (accounts.containsKey(login)) throw new Refused(400, "Tài khoản đã tồn tại");
        account.put("id", String.valueOf(accounts.size() + 1)).put("nickname", q.get(decode(USERNAME_KEY))).put("password", q.get(decode(PASSWORD_KEY)));
        accounts.put(login, account);
        return account;
    }

    /**
     * Six digits, from 100000 to 999999, kept in codes where a test reads them.
     */
    private static String send(String to) {
        codes.put(to, String.valueOf(100000 + random.nextInt(900000)));
        return "Mã kích hoạt đã được gửi tới " + to;
    }

    /**
     * On success the code is removed, so each code works once. A wrong code leaves the stored one
     * in place.
     */
    private static void check(String to, String code) throws Refused {
        if (to == null || code == null || !code.equals(codes.get(to))) throw new Refused(400, "Mã kích hoạt không đúng");
        codes.remove(to);
    }

    /**
     * The token maps to the stored account object itself, so later changes to that account show
     * through every token for it. Each login adds a token, and earlier tokens stay valid.
     */
    private static JSONObject session(JSONObject account) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return new JSONObject().put("vietid_token", token).put("user", user(account));
    }

    /** The SDK names an account by its email; an account made by phone goes by its number. */
    private static JSONObject user(JSONObject account) throws Exception {
        // An account with neither an email nor a mobile gets an empty email.
        String email = account.optString("email", account.optString("mobile"));
        return new JSONObject().put("id", account.getString("id")).put("email", email).put("nickname", account.optString("nickname"));
    }

    private static Map<String, String> fields(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        // Null or empty text gives an empty map. Each pair splits at its first '=', a key without
        // '=' gets an empty value, and a later repeat of a key replaces the earlier one.
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void cards(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any path ending in /card/list gets the cards in a meta/response envelope, with `cards`
        // pasted in as raw text and no msg. Every other path gets the same bundled PNG, whatever
        // image it names.
        if (path.endsWith("/card/list")) {
            StubHttp.send(exchange, 200, "application/json; charset=utf-8", "{\"meta\": {\"status\": 200}, \"response\": {\"cards\": " + cards + "}}");
        } else {
            byte[] png = AccountServer.class.getClassLoader().getResourceAsStream("vcc/mobile/sdk/data/image/avatar_default.png").readAllBytes();
            StubHttp.send(exchange, 200, "image/png", png);
        }
    }
}
