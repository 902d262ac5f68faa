package com.tw.drarolio.sugi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import server.BackendServer;

/**
 * Test support: one server replacement (stubs/server) for all tests of a sandbox, the app pointed at
 * it, a log of what the app sent, and a wait on the main looper for Volley's answers.
 */
public final class ServerTestSupport {
    private static HttpServer server;
    /** Query and body of each request, URL-decoded, in arrival order. */
    private static final List<String> requests = new ArrayList<>();

    private ServerTestSupport() {
    }

    /**
     * Starts the server once and sets server.url and invoice.url; call it before the app first
     * reads Configuration. The server's memory is shared by the tests: use distinct user ids.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            server.removeContext("/");
            server.createContext("/", new BackendServer()).getFilters().add(new Filter() {
                @Override
                public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    String raw = exchange.getRequestURI().getRawQuery() + "&" + new String(body, "UTF-8");
                    try {
                        raw = URLDecoder.decode(raw, "UTF-8");
                    } catch (IllegalArgumentException e) {
                        // a stray '%': kept as sent
                    }
                    synchronized (requests) {
                        requests.add(raw);
                    }
                    exchange.setStreams(new ByteArrayInputStream(body), null);
                    chain.doFilter(exchange);
                }

                @Override
                public String description() {
                    return "logs the requests";
                }
            });
        }
        // Each Robolectric sandbox has its own server and Configuration: the properties name this one's.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("server.url", base + "/api/");
        System.setProperty("invoice.url", base + BackendServer.INVOICE_PATH);
        if (!Configuration.SERVER_URL.equals(System.getProperty("server.url"))) {
            throw new IllegalStateException("Configuration was read before ServerTestSupport.start()");
        }
    }

    /** The server's JSON answer to api/?query, sent from the test as the app would send it. */
    public static JSONObject call(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.SERVER_URL + "?" + query).openConnection();
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** The logged requests that contain every one of the texts. */
    public static List<String> requestsWith(String... texts) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                boolean all = true;
                for (String text : texts) {
                    all &= request.contains(text);
                }
                if (all) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            Thread.sleep(20);
        }
    }
}
