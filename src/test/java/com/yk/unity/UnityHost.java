package com.yk.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import com.yk.data.AdGlobalData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import configserver.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the example share: the config stand-in on ad_init_url's port, waiting while
 * Android's main looper runs, and what the stand-ins print.
 */
public class UnityHost {

    public static HttpServer startConfigServer(Context context, String secret) throws IOException {
        int port = Uri.parse(context.getString(R.string.ad_init_url)).getPort();
        return ConfigServer.start(Path.of("stubs/configserver/config.json"), secret, port);
    }

    /** The config stand-in with the app's secret, up while each test runs. */
    public static ExternalResource configServer() {
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws IOException {
                Context context = RuntimeEnvironment.getApplication();
                server = startConfigServer(context, context.getString(R.string.app_secret));
            }

            @Override
            protected void after() {
                server.stop(0);
            }
        };
    }

    /** Starts UnityActivity as Android does and waits for the server's config. */
    public static ActivityController<UnityActivity> startActivity() {
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        waitFor(() -> AdGlobalData.gameConfigJson != null);
        return controller;
    }

    /** Runs the main looper until the condition holds; the other threads run in real time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps a copy of all that is printed from now on. */
    public static ByteArrayOutputStream captureOut() {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                copy.write(b);
            }
        }, true));
        return copy;
    }
}
