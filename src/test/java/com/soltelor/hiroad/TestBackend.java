package com.soltelor.hiroad;

import backend.ReplacementServer;

import java.io.IOException;

/**
 * Starts the replacement backend once per JVM on a free local port and points the app's three host
 * settings at it. Call start() before any app class that names a host is loaded: the app reads the
 * settings once.
 */
public final class TestBackend {
    private static ReplacementServer server;

    private TestBackend() {
    }

    public static synchronized ReplacementServer start() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("replacement backend did not start", e);
            }
            System.setProperty("hiroad.service.url", server.baseUrl() + "/AppInterface/servlet/Service");
            System.setProperty("hiroad.file.host", server.baseUrl());
            System.setProperty("hiroad.api.host", server.baseUrl());
        }
        return server;
    }
}
