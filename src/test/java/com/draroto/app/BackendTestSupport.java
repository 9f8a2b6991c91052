package com.draroto.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.backend.BackendServer;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Puts a real picture on the server stand-in at the given path under /uploads/. */
    protected void servePicture(String path) throws Exception {
        File f = new File(uploads, path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
    }

    /** Lets the main looper run for a while, so that answers that may come are handled. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The adapter of a list's rows: an LRecyclerViewAdapter's inner one, without its refresh header and header views. */
    protected static RecyclerView.Adapter rows(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        return a instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) a).getInnerAdapter() : a;
    }

    /** Starts the app from its launcher as a phone would and returns MainActivity once the device's user is cached. */
    protected MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        MainActivity main = (MainActivity) next(app);
        await(() -> AccountUtils.readLoginMember(main) != null);
        settle();
        return main;
    }

    /** Builds and shows the activity that the app started last. */
    protected static Activity next(android.content.Context context) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }
}
