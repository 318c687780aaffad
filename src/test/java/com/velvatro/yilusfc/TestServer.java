package com.velvatro.yilusfc;

import java.io.IOException;

import backend.Server;

/**
 * The stand-in server for tests: started once per JVM on a free port, with {@code sfc.baseurl}
 * pointing the app at it. HttpControl is a singleton, so every test that reaches the app must call
 * {@link #start()} before the application is created (e.g. in {@code @BeforeClass}).
 */
public final class TestServer {

    private static Server server;

    private TestServer() {
    }

    public static synchronized Server start() {
        if (server == null) {
            server = new Server();
            int port;
            try {
                port = server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sfc.baseurl", "http://127.0.0.1:" + port + Server.BASE);
        }
        return server;
    }
}
