/*
 * Checks what the application's first launch does. It reports an install once, keyed by the device
 * id. It subscribes to a topic named by the game id. And GFGameSDK then holds a non-empty push
 * token that does not change between reads. Calling GFGameApplication.initialize a second time
 * must neither log "First launch." again nor change the device id.
 */
package com.gf.gamecenter;

import android.content.Context;

import com.gf.gamecenter.utils.DeviceUtil;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.server.GFApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GFGameSDKLaunchTest {

    @Before
    public void setUp() {
        GFTestSupport.resetSingletons();
    }

    @Test
    public void firstLaunchReportsInstallOnceSubscribesTopicAndGivesPushToken() {
        GFApiServer server = GFTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // The application's start (MyApplication -> GFGameApplication.initialize) is the first launch.
        GFTestSupport.waitFor(() -> DeviceUtil.isLaunched(app) && !"-1".equals(DeviceUtil.getDeviceId()));
        String deviceId = DeviceUtil.getDeviceId();
        // The install report names the device id as its token.
        GFTestSupport.waitFor(() -> server.installs().stream().anyMatch(r -> deviceId.equals(r.get("token"))));

        // A later start does not fetch or report again.
        GFGameApplication.initialize(app);
        // One "First launch." log in all, counting the second initialize.
        assertEquals(1, ShadowLog.getLogsForTag("GFSDK-GFGameApplication").stream()
                .filter(l -> l.msg.equals("First launch.")).count());
        assertEquals(deviceId, DeviceUtil.getDeviceId());

        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .anyMatch(l -> l.msg.equals("Subscribed to topic " + ManifestUtil.GAME_ID)));
        String token = GFGameSDK.getInstance().getPushToken();
        assertFalse(token.isEmpty());
        // Two reads give the same token.
        assertEquals(token, GFGameSDK.getInstance().getPushToken());
    }
}
