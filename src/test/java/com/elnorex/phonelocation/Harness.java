package com.elnorex.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnorex.phonelocation.net.net.HttpUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

/** Shared by the tests: a server stand-in per test on a free port, and waiting on the main looper. */
public abstract class Harness {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        HttpUtils.baseUrl = server.baseUrl();
    }

    /** A new EventBus for the next test: this one still holds the subscribers of this test's app. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
