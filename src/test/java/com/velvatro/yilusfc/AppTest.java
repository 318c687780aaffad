package com.velvatro.yilusfc;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
