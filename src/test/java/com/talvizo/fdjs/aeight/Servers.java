package com.talvizo.fdjs.aeight;

import android.content.Context;

import com.talvizo.fdjs.aeight.ads.AdActivity;
import com.talvizo.fdjs.aeight.ads.AppConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Paths;

import stubs.server.ConfigServer;
import stubs.server.OssServer;

/**
 * The stand-in servers of stubs/ for the tests, started once: the config server where the app's
 * api.base.url points (default port 8866), and the object store on a free port set as oss.endpoint.
 * reset() puts the app's static settings and the privacy choice back to a new install's that agreed.
 */
public final class Servers {
    /**
     * Static and shared by every test class in the JVM, so the servers start only once.
     */
    public static ConfigServer config;
    public static OssServer oss;

    private Servers() {
    }

    public static void start() {
        try {
            if (config == null) {
                // Takes the port from api.base.url and uses 8866 when it is unset.
                int port = URI.create(System.getProperty("api.base.url", "http://127.0.0.1:8866/")).getPort();
                config = new ConfigServer(port, Paths.get("stubs/server/data/config.json"));
                config.start();
                // Port 0 binds a free port. oss.endpoint is set after start so it carries the port
                // actually bound.
                oss = new OssServer(0, Paths.get("stubs/server/data/oss"));
                oss.start();
                System.setProperty("oss.endpoint", "http://127.0.0.1:" + oss.getPort());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the servers, closes ads, and stores that the user agreed to the privacy terms. */
    public static void reset() {
        start();
        // Drops intents queued by an earlier test, so Screen.next only sees what this test starts.
        org.robolectric.Shadows.shadowOf(App.getInstance()).clearNextStartedActivities();
        // These statics outlive a test, so each one is put back to a known state here.
        AppConfig.adClosed = true;
        AppConfig.vacation = 0;
        AdActivity.adIntervalMs = 120000L;
        AdActivity.lastAdTime = 0L;
        AdActivity.backgroundStartTime = 0L;
        // A stored "first" of false counts as having agreed, so no privacy dialog shows.
        App.getInstance().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
    }
}
