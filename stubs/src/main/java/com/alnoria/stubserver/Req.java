// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls. This class reads one request the way HttpManager sends it (query string,
// form, JSON or multipart body, Authorization token) and builds the answers.
package com.alnoria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final Gson GSON = new Gson();

    final String method, path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String[]> fileInfo = new HashMap<>(); // part name -> {file name, content type}
    JsonElement json;
    final State.Account me;

    Req(HttpExchange ex, State state) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        path = ex.getRequestURI().getRawPath();
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.contains("json")) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                json = null;
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (type.contains("multipart/form-data")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        me = token == null ? null : state.tokens.get(token);
    }

    /** The path variables after prefix when method and path match, else null. */
    List<String> at(String m, String prefix) {
        if (!method.equals(m)) return null;
        List<String> out = new ArrayList<>();
        if (path.equals(prefix)) {
            out.add("");
            return out;
        }
        String start = prefix.endsWith("/") ? prefix : prefix + "/";
        if (!path.startsWith(start)) return null;
        for (String p : path.substring(start.length()).split("/", -1)) out.add(decode(p));
        return out;
    }

    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonObject obj() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) {
        try {
            return new java.math.BigDecimal(s(o, key).trim()).intValueExact();
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    static JsonObject res(int status, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok() {
        return res(200, 0, "成功");
    }

    static JsonObject ok(String key, Object value) {
        JsonObject o = ok();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    static JsonObject login() {
        return res(401, 401, "请先登录");
    }

    /**
     * One page of list: after the item whose id is the cursor parameter when it names one, else
     * page pageNum (from 1) of pageSize items.
     */
    <T> List<T> page(List<T> list, int defSize, String cursorKey, Function<T, String> id) {
        int size = Math.max(1, i("pageSize", defSize));
        int from = -1;
        String cursor = cursorKey == null ? "" : p(cursorKey);
        if (!cursor.isEmpty() && !"0".equals(cursor)) {
            for (int k = 0; k < list.size(); k++) {
                if (cursor.equals(id.apply(list.get(k)))) from = k + 1;
            }
        }
        if (from < 0) from = Math.max(0, (i("pageNum", 1) - 1) * size);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) params.put(formDecode(pair), "");
            else params.put(formDecode(pair.substring(0, eq)), formDecode(pair.substring(eq + 1)));
        }
    }

    private void multipart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + b.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            int next = all.indexOf("\r\n" + delim, start);
            if (all.startsWith("--", start) || next < 0) break;
            String part = all.substring(start + 2, next);
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String headers = part.substring(0, h);
                byte[] data = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
                String fileName = attr(headers, "filename=\"([^\"]*)\"");
                if (name != null && fileName != null) {
                    files.put(name, data);
                    fileInfo.put(name, new String[]{fileName, attr(headers, "(?i)content-type:\\s*(\\S+)")});
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String decode(String pathSegment) {
        return formDecode(pathSegment.replace("+", "%2B"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
