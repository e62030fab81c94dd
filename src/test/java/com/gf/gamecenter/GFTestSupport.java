package com.gf.gamecenter;

import android.os.Looper;

import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.server.GFApiServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in GF API server on the port that gf.api.url names, a wait that keeps the
 * main looper running while loopj answers, and a reset of the SDK's singletons between tests.
 */
public final class GFTestSupport {

    private static GFApiServer server;

    private GFTestSupport() {
    }

    /** The stand-in server, started once per JVM with the manifest's ids. */
    public static synchronized GFApiServer server() {
        if (server == null) {
            int port = URI.create(System.getProperty("gf.api.url")).getPort();
            server = new GFApiServer(ManifestUtil.GAME_ID, ManifestUtil.APP_ID, ManifestUtil.SECRET_KEY);
            server.start(port);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Drops the SDK's singletons so each test starts as a new process would. */
    public static void resetSingletons() {
        clear("com.gf.gamecenter.GFGameSDK", "_instance");
        clear("com.gf.gamecenter.bean.SDKConfig", "_instance");
        clear("com.gf.gamecenter.behavior.EventDispatcher", "_instance");
        clear("com.gf.gamecenter.utils.AccountUtil", "_instance");
        clear("com.gf.gamecenter.utils.ProductUtil", "mInstance");
        clear("com.gf.gamecenter.views.FloatCircleManager", "mInstance");
        clear("com.gf.gamecenter.fbgift.bean.GiftUtils", "instance");
        clear("com.alnelor.channelsdk.ChannelPlatform", "instance");
    }

    private static void clear(String className, String fieldName) {
        try {
            Field f = Class.forName(className).getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
