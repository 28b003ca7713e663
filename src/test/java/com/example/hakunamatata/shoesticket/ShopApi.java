package com.example.hakunamatata.shoesticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/**
 * The shop's web API for one test on 127.0.0.1: each path answers what the test sets, others 404.
 * While a test holds this object's lock, requests wait unanswered.
 */
public class ShopApi implements AutoCloseable {

    public static final String PATH = "/QuikKixAPP/api/Shoe/";
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "name form" of each request answered, in order; the form's fields sorted. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ShopApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            synchronized (this) { }
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = answers.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.length == 0 ? 404 : 200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            requests.add(name + " " + Arrays.stream(body.split("&")).filter(field -> !field.isEmpty())
                    .sorted().collect(Collectors.joining("&")));
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsPreference.KEY_IPADDRESS, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    /** Runs the main looper until done holds, for 10 seconds at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until count requests are answered, then lets their answers reach the screen. */
    public void settle(int count) throws InterruptedException {
        waitUntil(() -> requests.size() >= count);
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
