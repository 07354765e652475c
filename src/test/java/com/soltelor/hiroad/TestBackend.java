package com.soltelor.hiroad;

import backend.ReplacementServer;

import java.io.IOException;

/**
 * Starts the replacement backend once per JVM and points the app's host settings at it. The build
 * reserves its port (hiroad.backend.port) and sets the host settings from the JVM's start, so that
 * they hold whichever app class is loaded first; without that, a free port is used.
 */
public final class TestBackend {
    private static ReplacementServer server;

    private TestBackend() {
    }

    public static synchronized ReplacementServer start() {
        if (server == null) {
            try {
                server = ReplacementServer.start(Integer.getInteger("hiroad.backend.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("replacement backend did not start", e);
            }
            System.setProperty("hiroad.service.url", server.baseUrl() + "/AppInterface/servlet/Service");
            System.setProperty("hiroad.file.host", server.baseUrl());
            System.setProperty("hiroad.api.host", server.baseUrl());
            System.setProperty("hiroad.community.url", server.baseUrl() + "/community/");
        }
        return server;
    }
}
