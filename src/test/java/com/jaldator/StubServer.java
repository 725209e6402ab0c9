package com.jaldator;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server.py once per test JVM on a free port of 127.0.0.1 and points the app's
 * server properties at it, so no test reaches another host.
 */
public final class StubServer {
    public static final String BASE;
    private static Process process;

    static {
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            BASE = "http://127.0.0.1:" + port;
            File script = new File("stubs/server.py").getAbsoluteFile();
            process = new ProcessBuilder("python3", script.getPath(), String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
            long until = System.currentTimeMillis() + 15000;
            while (true) {
                try {
                    get("/_records");
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > until) throw e;
                    Thread.sleep(100);
                }
            }
            System.setProperty("newsportal.json.base", BASE + "/json/");
            System.setProperty("newsportal.push.base", BASE);
            System.setProperty("newsportal.store.url", BASE + "/store/apps/details?id=");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StubServer() {
    }

    /** Makes sure the server runs; call it before the app forms any URL. */
    public static void start() {
    }

    public static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** What the push endpoints have received, by name (register, opened, received, renew-token). */
    public static JSONObject records() throws Exception {
        return new JSONObject(get("/_records"));
    }

    /** While down, every request of the app's is dropped without an answer. */
    public static void setDown(boolean down) throws Exception {
        get("/_control?down=" + (down ? 1 : 0));
    }

    /** Until the next control call, GET requests for that path (such as /json/newsList) answer 500. */
    public static void fail(String path) throws Exception {
        get("/_control?fail=" + path);
    }

    /** Clears the push records and brings the server up again. */
    public static void reset() throws Exception {
        get("/_control?down=0&reset=1");
    }

    /**
     * Turns the main looper, letting background work go on and its clock move on by 20 ms a turn
     * so that frames are drawn, until the condition holds.
     */
    public static boolean await(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Turns the main looper for a while, for work that is expected to leave no trace. */
    public static void settle(long millis) {
        long until = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
