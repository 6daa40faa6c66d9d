package com.garsario.ZombieDungeon;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.sun.net.httpserver.HttpServer;

import org.egret.java.externalinterface.ExternalInterface;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launches the app in Robolectric, with the upgrade server (check_url's port on this machine) played by the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int PORT = 38517;
    static final String CHECK_OK = "{\"code\":0,\"data\":{\"version\":2,"
            + "\"resource_url\":\"http://localhost/res/\",\"game_code_url\":\"http://localhost/game.zip\"}}";

    HttpServer server;
    ActivityController<ZombieDungeon> controller;
    ZombieDungeon activity;

    /** Answers every request on the port with this status and body; returns "METHOD path?query body" of each request. */
    List<String> serve(final int status, String body) throws IOException {
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        final byte[] answer = body.getBytes(UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + sent);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return requests;
    }

    /** Starts the app and lets the upgrade check's answer (or its failure) start the engine. */
    void launch() {
        controller = Robolectric.buildActivity(ZombieDungeon.class).setup();
        activity = controller.get();
        awaitMain(() -> activity.layout.getChildCount() == 2);
    }

    /** Runs the main thread's due work until a background thread's message has made done true. */
    static void awaitMain(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            looper.idle();
        }
        assertTrue("no answer reached the main thread", done.getAsBoolean());
    }

    /** The game script calls Java. */
    static void nativeCall(String json) {
        ExternalInterface.getInstance().call("nativeCall", json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of an object, or a static one of a class, that nothing outside exposes. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
