package com.jeremyfeinstein.slidingmenu.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.simpledb.SimpleDBServer;

/** Servers on loopback for the tests, and waiting for the app's background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A new, empty SimpleDB stand-in on a free port, with AmazonDB pointed at it. */
    public static SimpleDBServer simpleDB() throws IOException {
        SimpleDBServer server = SimpleDBServer.start(0);
        System.setProperty("sdb.endpoint", server.endpoint());
        AmazonDB.init();
        return server;
    }

    /** Puts one item through the SimpleDB API: put(server, "VideoItems", "item1", "Attr", "value", ...). */
    public static void put(SimpleDBServer server, String domain, String item, String... namesAndValues) {
        AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
        client.setEndpoint(server.endpoint());
        List<ReplaceableAttribute> attributes = new ArrayList<ReplaceableAttribute>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            attributes.add(new ReplaceableAttribute(namesAndValues[i], namesAndValues[i + 1], true));
        }
        client.putAttributes(new PutAttributesRequest(domain, item, attributes));
    }

    /** Serves the given paths and bodies on a free loopback port. */
    public static HttpServer files(Map<String, byte[]> bodies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (Map.Entry<String, byte[]> body : bodies.entrySet()) {
            server.createContext(body.getKey(), exchange -> {
                exchange.sendResponseHeaders(200, body.getValue().length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body.getValue());
                }
            });
        }
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds, while background threads work; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
