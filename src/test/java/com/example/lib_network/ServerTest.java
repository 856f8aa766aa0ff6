package com.example.lib_network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.lib_network.base.Network;
import com.example.lib_network.base.NetworkForDrug;
import com.example.lib_network.base.Protocols;
import com.example.lib_network.util.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Runs each test against a fresh stand-in server, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        Protocols.SERVER = server.start();
        Network.resetNetWork();
        NetworkForDrug.resetNetWork();
        SPUtils.put("token", "tk-1001");
        SPUtils.put("pay_id", "1001");
    }

    @After
    public void stopServer() {
        server.stop();
        Protocols.SERVER = null;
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
