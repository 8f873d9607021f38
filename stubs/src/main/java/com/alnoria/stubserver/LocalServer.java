// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls, on loopback, with the state of State in memory. The app finds it through
// HttpUrlManager.init(start(port)).
package com.alnoria.stubserver;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocalServer {
    private final State state = new State();
    private HttpServer server;

    public State state() {
        return state;
    }

    /** Starts on 127.0.0.1 at port (0 for a free one) and returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        state.filesUrl = base + "/files/";
        return base;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * Runs the messages that the server posts through the IM replacement on the main thread,
     * which the replacement is meant to be used from.
     */
    static void onMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** Args: [port] then, for each account to register, token memberNo balanceYuan payPassword. */
    public static void main(String[] args) throws IOException {
        LocalServer s = new LocalServer();
        String url = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i + 3 < args.length; i += 4) {
            s.state.registerAccount(args[i], args[i + 1], args[i + 1], args[i + 2], args[i + 3]);
        }
        System.out.println(url);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, state);
            JsonObject out;
            synchronized (state) {
                if (r.method.equals("GET") && r.path.startsWith("/files/")) {
                    String name = r.path.substring("/files/".length());
                    byte[] data = state.files.get(name);
                    String type = state.fileTypes.get(name);
                    send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data,
                            type == null ? "application/octet-stream" : type);
                    return;
                }
                out = RedPackApi.handle(r, state);
                if (out == null) out = ForumApi.handle(r, state);
                if (out == null) out = ImApi.handle(r, state);
            }
            if (out == null) out = Req.res(404, 404, "接口不存在");
            int status = out.get("status").getAsInt();
            send(ex, status >= 200 && status < 600 ? status : 200,
                    Req.GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 500, Req.GSON.toJson(Req.res(500, 500, String.valueOf(e)))
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
