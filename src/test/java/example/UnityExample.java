package example;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alnelor.sdk.papa2.Bridge;
import com.gf.gamecenter.ui.GFHomeActivity;
import com.gf.gamecenter.utils.ManifestUtil;
import com.gf.gamecenter.utils.ResUtil;
import com.gf.server.GFApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part. Starts the stand-in GF API server, launches Bridge, calls its methods as
 * Unity's C# would and prints every message UnitySendMessage got, in order
 * (and what the two getters returned).
 * Run: mvn -q test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        GFApiServer server = new GFApiServer(ManifestUtil.GAME_ID, ManifestUtil.APP_ID, ManifestUtil.SECRET_KEY);
        server.start(URI.create(System.getProperty("gf.api.url")).getPort());
        try {
            Bridge bridge = Robolectric.buildActivity(Bridge.class).setup().get();

            bridge.SdkInit();
            waitForMessages(1);

            // login: the GF home screen opens, the player taps "quick start" (guest)
            bridge.SdkLogin();
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = shadowOf(bridge).getNextStartedActivity();
            GFHomeActivity screen = Robolectric.buildActivity(GFHomeActivity.class, home).setup().get();
            ((Button) screen.findViewById(ResUtil.getId(screen, "gf_home_btn_quick_start"))).performClick();
            waitForMessages(2);

            System.out.println("GetHid() returned " + bridge.GetHid());
            System.out.println("GetTicket() returned " + bridge.GetTicket());

            bridge.SubmitPlayerInfo("u1", "p1", "Hero", "1", "0", "100", "s1", "Server 1", "", "", 0, 0, 0, 1);
            bridge.SdkOrderGoods("order-1", 0.99, "6001", 0, "60 diamonds", "p1");
            bridge.SdkLogout();
            waitForMessages(3);
        } finally {
            server.stop();
        }
    }

    private int printed = 0;

    /** Runs the main looper until Unity has got n messages (ten seconds at most), printing each new one. */
    private void waitForMessages(int n) {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("Unity").size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity").subList(printed, ShadowLog.getLogsForTag("Unity").size())) {
            System.out.println("UnitySendMessage: " + item.msg);
            printed++;
        }
    }
}
