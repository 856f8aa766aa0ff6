package com.example.lib_network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.lib_network.base.Network;
import com.example.lib_network.base.NetworkForDrug;
import com.example.lib_network.base.Protocols;
import com.example.lib_network.util.NoFastClickUtils;
import com.example.lib_network.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs each test against a fresh stand-in server, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;
    private Activity host;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        Protocols.SERVER = server.start();
        Network.resetNetWork();
        NetworkForDrug.resetNetWork();
        SPUtils.put("token", "tk-1001");
        SPUtils.put("pay_id", "1001");
        java.lang.reflect.Field lastTap = NoFastClickUtils.class.getDeclaredField("last"); // each test's clock starts anew
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1);
    }

    @After
    public void stopServer() {
        opened.stream().filter(c -> !c.get().isDestroyed()).forEach(ActivityController::destroy);
        opened.clear();
        server.stop();
        Protocols.SERVER = null;
    }

    /** A screen to start others from, as their callers do. */
    protected Activity host() {
        if (host == null) host = Robolectric.buildActivity(Activity.class).setup().get();
        return host;
    }

    /** Runs start, then opens the screen of type that it started (destroyed after the test). */
    protected <T extends Activity> T launch(Class<T> type, Runnable start) {
        start.run();
        Intent intent = shadowOf(host()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return keep(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** Keeps a screen's controller: controller(screen) finds it, and the screen is destroyed after the test. */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        opened.add(c);
        return c;
    }

    /** The controller of a screen that launch opened. */
    protected ActivityController<?> controller(Activity screen) {
        return opened.stream().filter(c -> c.get() == screen).findFirst().get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
