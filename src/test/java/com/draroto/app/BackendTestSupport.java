package com.draroto.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draroto.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the server stand-in for each test and points the app at it through app.server. */
public abstract class BackendTestSupport {
    protected BackendServer server;
    protected File uploads;

    @Before
    public void startBackend() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = BackendServer.start(new File(System.getProperty("backend.seed")), uploads);
        System.setProperty("app.server", server.url());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Runs the main looper until the condition holds, as the phone would while answers arrive. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
