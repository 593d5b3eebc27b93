/*
 * Stand-in for the app's backend server (not part of the app): a small HTTP server that answers
 * the app's requests from an in-memory state seeded from stubs/server/data.json.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by path alone (the host of the app's URL is ignored), takes parameters from the query
 * and from a form body, and answers the envelope {"errorCode":int,"errorMessage":String,"data":..}
 * (0 = success). Static documents of the state are served as they are. Every JSON answer names the
 * pictures on this server ({@link PictureRoutes}). Routes registered with a
 * login need the uid and sydaccesstoken of an open session, else they answer
 * ERROR_CODE_SESSION_EXPIRED; while the state is in maintenance every route answers
 * ERROR_CODE_DOWNTIME.
 *
 * <p>Alone: {@code java -cp <classes>:<fastjson> com.ralriren.stubserver.StubServer <port> [data.json]}.
 * In a test: {@code StubServer server = StubServer.start(); ... server.getUrl() ...; server.stop();}
 *
 * <p>A new area of endpoints is a class with a static register(StubServer) that calls
 * {@link #route}, added to the list in the constructor.
 */
public final class StubServer {

    /** The app's SimpleCallback.ERROR_CODE_SESSION_EXPIRED. */
    public static final int ERROR_CODE_SESSION_EXPIRED = 401;
    /** The app's SimpleCallback.ERROR_CODE_DOWNTIME. */
    public static final int ERROR_CODE_DOWNTIME = 503;

    /** The data file beside the sources, relative to the project root. */
    public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";

    /** Answers a request; returns the envelope's data, or an {@link Envelope} or {@link Raw}. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private final State state;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private StubServer(State state, int port) throws IOException {
        this.state = state;
        SessionRoutes.register(this);
        StartRoutes.register(this);
        PassportRoutes.register(this);
        UpdateRoutes.register(this);
        SecurityRoutes.register(this);
        PayRoutes.register(this);
        MoneyRoutes.register(this);
        InvestRoutes.register(this);
        BenefitRoutes.register(this);
        PointsRoutes.register(this);
        MessageRoutes.register(this);
        CalendarRoutes.register(this);
        SettingsRoutes.register(this);
        RecordsRoutes.register(this);
        ComponentRoutes.register(this);
        PatchRoutes.register(this);
        PictureRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        StubServer server = start(port, data);
        System.out.println("Stand-in server at " + server.getUrl() + " (data " + data + ")");
    }

    /** Starts on a free port of 127.0.0.1 with the default data file. */
    public static StubServer start() throws IOException {
        return start(0, new File(DEFAULT_DATA_FILE));
    }

    /** Port 0 picks a free port. */
    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(State.load(dataFile), port);
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for -Dsyd.server, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The live state, e.g. for a test to open a session or switch maintenance on. */
    public State getState() {
        return state;
    }

    /** Adds an endpoint. */
    public void route(String path, boolean login, Handler handler) {
        routes.put(path, new Route(login, handler));
    }

    /** Adds an endpoint for every path under the prefix, e.g. "/1.1/bid/bidlist/" + id. */
    public void prefixRoute(String prefix, boolean login, Handler handler) {
        prefixRoutes.put(prefix, new Route(login, handler));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        route = entry.getValue();
                        break;
                    }
                }
            }
            Object reply;
            synchronized (state) {
                if (route == null) {
                    Object document = state.staticDocument(path);
                    if (document == null) {
                        send(exchange, 404, "text/plain", ("No route for " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply = document instanceof String ? Raw.text((String) document) : Raw.json(document);
                } else {
                    reply = answer(route, new Call(this, path, parameters(exchange)));
                }
            }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                send(exchange, 200, raw.contentType, !raw.contentType.startsWith("application/json") ? raw.body
                        : PictureRoutes.onServer(new String(raw.body, StandardCharsets.UTF_8), getUrl()).getBytes(StandardCharsets.UTF_8));
            } else {
                Envelope envelope = reply instanceof Envelope ? (Envelope) reply : new Envelope(0, "", reply);
                send(exchange, 200, "application/json;charset=utf-8",
                        PictureRoutes.onServer(envelope.toJson(), getUrl()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object answer(Route route, Call call) {
        if (state.getMaintenance() != null) {
            return new Envelope(ERROR_CODE_DOWNTIME, state.getMaintenance(), null);
        }
        call.user = state.sessionUser(call.param("uid"), call.param("sydaccesstoken"));
        if (route.login && call.user == null) {
            return new Envelope(ERROR_CODE_SESSION_EXPIRED, "您的登录状态已经过期，请重新登录", null);
        }
        try {
            return route.handler.handle(call);
        } catch (ApiException e) {
            return new Envelope(e.code, e.getMessage(), e.data);
        }
    }

    private static Map<String, List<String>> parameters(HttpExchange exchange) throws IOException {
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        decodeInto(parameters, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(parameters, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static void decodeInto(Map<String, List<String>> parameters, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            parameters.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its path, parameters, the session's user (null when none) and the state. */
    public static final class Call {
        public final StubServer server;
        public final String path;
        public final Map<String, List<String>> parameters;
        JSONObject user;

        Call(StubServer server, String path, Map<String, List<String>> parameters) {
            this.server = server;
            this.path = path;
            this.parameters = parameters;
        }

        public State state() {
            return server.state;
        }

        /** The user of the request's session; null on a route without login and no session. */
        public JSONObject user() {
            return user;
        }

        /** First value, or null. */
        public String param(String name) {
            List<String> values = parameters.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                throw new ApiException(1, "参数错误: " + name);
            }
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                throw new ApiException(1, "参数错误: " + name);
            }
        }

        /** A required parameter; a missing or empty one answers errorCode 1. */
        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new ApiException(1, "缺少参数: " + name);
            }
            return value;
        }
    }

    /** An envelope with extra top-level fields (e.g. the SMS replies' needWaitTime). */
    public static final class Envelope {
        private final JSONObject json = new JSONObject(true);

        public Envelope(int errorCode, String errorMessage, Object data) {
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            json.put("data", data);
        }

        public Envelope with(String key, Object value) {
            json.put(key, value);
            return this;
        }

        String toJson() {
            return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    /** A body sent as it is, without the envelope. */
    public static final class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object value) {
            return new Raw("application/json;charset=utf-8", JSON.toJSONString(value,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }

        public static Raw text(String text) {
            return new Raw("text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ends a handler with a non-zero errorCode (and optionally data). */
    public static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        public ApiException(int code, String message) {
            this(code, message, null);
        }

        public ApiException(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }
}
