/*
 * Before each test it starts a server on a free loopback port and creates an empty database file,
 * both named through system properties, and after each test it stops and clears them. Tests
 * register responses with serve or serveImage, inspect requests, and use start and waitFor to run
 * screens and their background results.
 */
package com.renrolix.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server on 127.0.0.1 that the app's pages and images come from ({@code site.url}
 * points at it), and a database file that the database stand-in reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocalSite {

    /**
     * Keyed by path or by path plus query; each value is {content type, body}. The server thread
     * reads it while tests write, hence a concurrent map.
     */
    final Map<String, String[]> pages = new ConcurrentHashMap<>();
    /**
     * Every request URI in arrival order, written on the server thread and read by the tests.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    HttpServer server;
    String site;
    File database;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system pick a free port, read back below for site.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A page is found by its path and query, else by its path alone; anything else is a 404.
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // For example /jobs?date=2024-01-15&type=3 returns that exact entry if one is served,
            // else whatever /jobs has.
            String[] page = pages.getOrDefault(uri, pages.get(exchange.getRequestURI().getPath()));
            // ISO-8859-1 maps each char back to one byte, so PNG bytes kept as a string come out
            // unchanged.
            byte[] body = page == null ? new byte[0] : page[1].getBytes(StandardCharsets.ISO_8859_1);
            if (page != null) {
                exchange.getResponseHeaders().add("Content-Type", page[0]);
            }
            // A length of -1 means no body, so an empty page is sent as a 200 without one.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("site.url", site);
        // The file starts empty, which is not valid JSON, so a read before a test writes it ends
        // in onCancelled.
        database = File.createTempFile("database", ".json");
        System.setProperty("firebase.database", database.getPath());
    }

    @After
    public void stopSite() {
        server.stop(0);
        database.delete();
        System.clearProperty("site.url");
        System.clearProperty("firebase.database");
    }

    void serve(String path, String html) {
        pages.put(path, new String[] {"text/html", html});
    }

    /** Serves one of the app's own PNG drawables as an image. */
    void serveImage(String path) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/jobs.png"));
        pages.put(path, new String[] {"image/png", new String(png, StandardCharsets.ISO_8859_1)});
    }

    /** Starts the activity that the intent names, as Android does for an activity's startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so onCreate's work has begun
        // when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main thread's work until the condition holds, as the app's background work ends. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, before failing; the sleep gives background
        // threads time to post their results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
