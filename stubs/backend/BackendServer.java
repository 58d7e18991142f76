// Stand-in for the SDK's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers every endpoint named in assets/ydConfig and the paths of the SDK's fixed URLs, in the
// SDK's format {"statusCode":200,"content":...}, with content built from the request and from what
// this server was told (apps and their keys, agreements, sensitive words, invitation codes,
// versions, files). Signed requests are checked against the app's key. Every request is recorded.
package backend;

import com.huawei.hms.iap.IapClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** One request as it reached the server: values exactly as sent, not decoded. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();
    private final Map<String, String> appKeys = new HashMap<String, String>();
    private final Map<String, String> clickChannels = new HashMap<String, String>();
    private final Map<String, JSONArray> agreements = new HashMap<String, JSONArray>();
    private final Set<String> sensitiveWords = new HashSet<String>();
    private final Set<String> invitationCodes = new HashSet<String>();
    private final Map<String, JSONObject> versions = new HashMap<String, JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private int orderCount;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addApp(String appId, String key) {
        appKeys.put(appId, key);
    }

    /** The privacy (1, 2) or notice (12) entry of an app, replacing an earlier one. */
    public synchronized void setAgreement(String appId, int type, int status, String url) throws JSONException {
        agreements.put(appId + "/" + type, new JSONArray().put(new JSONObject().put("type", type).put("status", status).put("url", url)));
    }

    public synchronized void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    public synchronized void addInvitationCode(String code) {
        invitationCodes.add(code);
    }

    public synchronized void setVersion(String appId, int version, int updateSwitch, String updateUrl, String desc) throws JSONException {
        versions.put(appId, new JSONObject().put("version", version).put("updateSwitch", updateSwitch)
                .put("updateUrl", updateUrl).put("versionDesc", desc));
    }

    /** A file served by GET at the given path, such as an update package. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized List<Request> requests(String pathEnd) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.path.endsWith(pathEnd)) {
                found.add(request);
            }
        }
        return found;
    }

    public synchronized String pushToken(String uid) {
        return pushTokens.get(uid);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        } else if (raw != null) {
            // A query sent with raw UTF-8 text arrives as ISO-8859-1 characters.
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        Map<String, String> params = parse(raw);
        byte[] body;
        int status = 200;
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, params));
            if (files.containsKey(path)) {
                body = files.get(path);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else if (path.startsWith("/pages/")) {
                body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else if (path.startsWith("/download/")) {
                status = 404;
                body = ("no file " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> params) {
        try {
            if (params.containsKey("sign") && !signatureValid(params)) {
                return new JSONObject().put("statusCode", 403).put("message", "sign error");
            }
            String appId = params.containsKey("appID") ? params.get("appID") : params.get("ydAppId");
            JSONObject content = new JSONObject();
            if (path.endsWith("/huawei/check")) {
                String data = decode(params.get("inAppPurchaseData"));
                boolean valid = IapClient.sign(data).equals(decode(params.get("dataSignature")));
                content.put("result", valid ? "0" : "1").put("purchaseToken", valid ? data : "");
            } else if (path.endsWith("/order/create")) {
                JSONObject order = new JSONObject(decode(params.get("json")));
                content.put("orderNo", "YD" + (++orderCount) + System.currentTimeMillis())
                        .put("cpOrderNo", order.getString("orderNo"))
                        .put("pricingPoint", order.getString("productNo"))
                        .put("amount", order.getString("amount"));
            } else if (path.endsWith("/login/report")) {
                content = user(appId, params.get("openUserId"), decode(decode(params.get("nickName"))));
                content.put("channelId", deviceChannel(new JSONObject(params.get("ext"))));
            } else if (path.endsWith("/channel")) {
                content.put("channelId", deviceChannel(new JSONObject(params.get("ext"))));
            } else if (path.endsWith("/push/token")) {
                pushTokens.put(params.get("uid"), params.get("token"));
            } else if (path.endsWith("/role/report")) {
                content.put("roleId", params.get("roleId")).put("actionType", params.get("actionType"));
            } else if (path.endsWith("/app/word/check")) {
                int found = 0;
                for (String word : sensitiveWords) {
                    if (params.get("content").contains(word)) {
                        found = 1;
                    }
                }
                content.put("result", found);
            } else if (path.endsWith("/init/data")) {
                JSONArray list = agreements.get(appId + "/" + params.get("type"));
                content.put("agreeInfos", list == null ? new JSONArray() : list);
            } else if (path.contains("/track/click/")) {
                clickChannels.put("androidId:" + params.get("androidId"), params.get("channelId"));
                clickChannels.put("oaid:" + params.get("oaid"), params.get("channelId"));
                content.put("ret", 0).put("msg", "click recorded for " + params.get("channelId"));
            } else if (path.endsWith("/invitation/mapping")) {
                boolean valid = invitationCodes.contains(params.get("invitationCode"));
                if (valid) {
                    for (JSONObject user : users.values()) {
                        if (user.getString("uid").equals(params.get("uid"))) {
                            user.put("isTurnClient", 1);
                        }
                    }
                }
                content.put("code", valid ? 1 : 0).put("message", valid ? "邀请码已绑定" : "邀请码无效");
            } else if (path.endsWith("/app/version")) {
                if (!versions.containsKey(appId)) {
                    return new JSONObject().put("statusCode", 404).put("message", "no version");
                }
                content = new JSONObject(versions.get(appId).toString());
            } else if (!path.endsWith("/device/active") && !path.endsWith("/login/fail") && !path.endsWith("/base")) {
                return new JSONObject().put("statusCode", 404).put("message", "unknown path " + path);
            }
            return new JSONObject().put("statusCode", 200).put("content", content);
        } catch (Exception e) {
            try {
                return new JSONObject().put("statusCode", 400).put("message", "bad request: " + e);
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    /** The user of an open user id, made on first login; not yet mapped to a client (isTurnClient 0). */
    private JSONObject user(String appId, String openUserId, String nickName) throws JSONException {
        JSONObject user = users.get(appId + "/" + openUserId);
        if (user == null) {
            String uid = String.valueOf(100000 + users.size() + 1);
            user = new JSONObject().put("uid", uid).put("isTurnClient", 0)
                    .put("openId", UUID.nameUUIDFromBytes((appId + "/" + openUserId).getBytes(StandardCharsets.UTF_8)).toString())
                    .put("authState", "1").put("birthday", "");
            users.put(appId + "/" + openUserId, user);
        }
        user.put("userName", nickName).put("token", UUID.randomUUID().toString());
        return new JSONObject(user.toString());
    }

    /** The channel of the ad click recorded for this device, by android id or oaid, or "". */
    private String deviceChannel(JSONObject ext) {
        String channel = clickChannels.get("androidId:" + ext.optString("androidId"));
        if (channel == null && ext.optString("oaid").length() > 0) {
            channel = clickChannels.get("oaid:" + ext.optString("oaid"));
        }
        return channel == null ? "" : channel;
    }

    /**
     * Requests with "json" are signed as base64 HMAC-SHA1 of appID&json&ext with key + "&", their
     * values sent URL-encoded. The others are signed as hex HMAC-SHA1 of their sorted key=value
     * pairs; nickName, zoneName, roleName and info are encoded once more after signing.
     */
    private boolean signatureValid(Map<String, String> params) throws Exception {
        String appId = params.containsKey("appID") ? params.get("appID") : params.get("ydAppId");
        String key = appKeys.get(appId);
        if (key == null) {
            return false;
        }
        String sign = decode(params.get("sign"));
        if (params.containsKey("json")) {
            String signed = appId + "&" + decode(params.get("json")) + "&" + decode(params.get("ext"));
            return Base64.getEncoder().encodeToString(hmac(signed, key + "&")).equals(sign);
        }
        Map<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        for (String encoded : new String[]{"nickName", "zoneName", "roleName", "info"}) {
            if (sorted.containsKey(encoded)) {
                sorted.put(encoded, decode(sorted.get(encoded)));
            }
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hmac(signed.toString(), key)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }

    private static byte[] hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null || raw.length() == 0) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static String decode(String value) throws IOException {
        return URLDecoder.decode(value, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
