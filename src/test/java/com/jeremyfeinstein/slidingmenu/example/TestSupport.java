/*
 * Helpers shared by the Robolectric tests. They start loopback servers: a SimpleDB server that
 * AmazonDB is pointed at through the sdb.endpoint system property, and a plain HTTP file server.
 * They also redirect every request in the JVM to a proxy and drive the main looper in two ways.
 * Every server a helper returns is already running, and the caller must stop it. proxyTo changes
 * global state, which the caller must restore from the selector it returns.
 */
package com.jeremyfeinstein.slidingmenu.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.simpledb.SimpleDBServer;

/** Servers on loopback for the tests, and waiting for the app's background work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A new, empty SimpleDB stand-in on a free port, with AmazonDB pointed at it. */
    public static SimpleDBServer simpleDB() throws IOException {
        // Port 0 lets the system pick a free port, so the tests never depend on a fixed port being
        // unused.
        SimpleDBServer server = SimpleDBServer.start(0);
        // System properties are JVM-wide, so each call overwrites the endpoint that any earlier
        // server set. The property is set before AmazonDB.init runs.
        System.setProperty("sdb.endpoint", server.endpoint());
        AmazonDB.init();
        return server;
    }

    /** Puts one item through the SimpleDB API: put(server, "VideoItems", "item1", "Attr", "value", ...). */
    public static void put(SimpleDBServer server, String domain, String item, String... namesAndValues) {
        // Seeding uses its own client, so putting data never depends on AmazonDB's static state.
        // The credentials are fixed test strings.
        AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
        client.setEndpoint(server.endpoint());
        List<ReplaceableAttribute> attributes = new ArrayList<ReplaceableAttribute>();
        // namesAndValues is read in pairs. ("Title", "A", "Score", "7") gives two attributes. An
        // odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // The replace flag is true, so putting the same item and attribute again overwrites
            // the value instead of adding a second one.
            attributes.add(new ReplaceableAttribute(namesAndValues[i], namesAndValues[i + 1], true));
        }
        client.putAttributes(new PutAttributesRequest(domain, item, attributes));
    }

    /** Serves the given paths and bodies on a free loopback port. */
    public static HttpServer files(Map<String, byte[]> bodies) throws IOException {
        // A backlog of 0 asks for the system default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (Map.Entry<String, byte[]> body : bodies.entrySet()) {
            // HttpServer matches contexts by longest path prefix, so a registered "/feed" also
            // answers "/feed/anything".
            server.createContext(body.getKey(), exchange -> {
                // The body length is passed so the response carries Content-Length. An empty body
                // has length 0, which HttpServer treats as a chunked response with no data.
                exchange.sendResponseHeaders(200, body.getValue().length);
                // Closing the response stream ends the exchange. Without it, the client would wait
                // for more bytes.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body.getValue());
                }
            });
        }
        server.start();
        return server;
    }

    /**
     * Sends every request of the JVM through a proxy at the given loopback address, for hosts fixed in the code (they are
     * never looked up or called); returns the setting it replaces.
     */
    public static ProxySelector proxyTo(SocketAddress address) {
        // The caller puts this previous selector back with ProxySelector.setDefault, in a finally
        // block, so later tests connect directly again.
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, loopback ones included, goes to this single HTTP proxy. The test
                // server then receives the absolute URL, and the tests rely on it answering by
                // path.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return previous;
    }

    public static String url(HttpServer server, String path) {
        // Uses the port the server actually bound, which is only known after HttpServer.create
        // with port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Opens a list while the app's AsyncTasks wait in a queue, lifts a finger twice on it, then runs the queued tasks in
     * turn and idles the main looper; returns the list.
     */
    public static ListView liftTwiceWhileItsTasksWait(Supplier<ListView> open) {
        // Tasks are collected in the order they are submitted, and they run later in that same
        // order.
        List<Runnable> queued = new ArrayList<Runnable>();
        // While the override is in place, executing an AsyncTask only adds its work to the queue.
        // The list is therefore fully built and touched before any task runs.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ListView list = open.get();
        // Both events use t as their down time and event time. They are bare ACTION_UP events at
        // (10, 10), with no ACTION_DOWN before them.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The executor is reset before the queue runs, so the override covers only what open and
        // the two touches start.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Tasks run on the test thread. Whatever they post to the main looper is delivered by the
        // idle below.
        for (Runnable task : queued)
            task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Runs the main looper until the condition holds, while background threads work; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the background threads run in real time, not
        // on Robolectric's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes before the check, so callbacks that background threads posted to the
            // main looper have run by the time the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                // The 20 ms sleep gives background threads time to progress, so the loop checks at
                // most about 750 times before it fails.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being silently swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
