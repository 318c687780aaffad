package com.velvatro.yilusfc;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;

import backend.Server;
import backend.Store;

/**
 * Base of the tests that run the app against the stand-in server: the server starts before the
 * class, and after each test Screens.close destroys the screens the test built, so that nothing of
 * them reaches the next test of the same sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Server server;
    protected static Store store;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
        store = server.store;
    }

    @After
    public void close() {
        Screens.close();
    }

    // ---- answers of the server changed for one test; put back with the paths' XxxApi.register(server)

    /** The server's handlers by path. */
    private static Map<String, Server.Handler> handlers() {
        return ReflectionHelpers.getField(server, "handlers");
    }

    /**
     * Holds the server's answer on the path until the latch is counted down; the server answers
     * nothing else meanwhile (it answers one request at a time).
     */
    protected static CountDownLatch hold(String path) {
        CountDownLatch go = new CountDownLatch(1);
        Server.Handler real = handlers().get(path);
        handlers().put(path, r -> {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return real.handle(r);
        });
        return go;
    }

    /**
     * The user leaves the screen (built from the intent, then destroyed) before the server answers
     * the request on the path that the screen makes as it opens; then the answers come, and the
     * main looper runs what they bring, which must throw nothing (RxJava hands what a callback
     * throws to its error handler, which on a device ends the app).
     */
    protected static void leaveBeforeTheAnswer(String path, Class<? extends Activity> type, Intent intent) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(thrown::add);
        CountDownLatch go = hold(path);
        try {
            Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
        } finally {
            go.countDown();
        }
        long end = System.nanoTime() + 1_500_000_000L;
        while (System.nanoTime() < end) {
            Screens.idle();
            Thread.sleep(10);
        }
        if (!thrown.isEmpty()) {
            throw new AssertionError(type.getSimpleName() + " took an answer after the user left", thrown.get(0));
        }
    }

    /** Each answer on the paths lists six preferences more wherever it lists the owner's. */
    protected static void sixMorePreferences(String... paths) {
        for (String path : paths) {
            Server.Handler real = handlers().get(path);
            handlers().put(path, r -> sixMore(real.handle(r)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object sixMore(Object data) {
        if (data instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet()) {
                if (e.getKey().equals("driver_preference_list")) {
                    for (int i = 1; i <= 6; i++) {
                        ((List<Object>) e.getValue()).add(Server.obj("preferene_key", "more" + i, "preference_name", "偏好" + i,
                                "preference_value", 1, "field_order", String.valueOf(10 + i)));
                    }
                } else {
                    sixMore(e.getValue());
                }
            }
        } else if (data instanceof List) {
            for (Object item : (List<?>) data) {
                sixMore(item);
            }
        }
        return data;
    }
}
