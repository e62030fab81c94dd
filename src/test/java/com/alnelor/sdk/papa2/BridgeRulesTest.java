/*
 * Checks, under Robolectric, the rules Bridge's jobs stand on. Tools reads a named value out of
 * ChannelConfig.xml in the assets. CallbackUtil and Bridge.callback turn SDK result codes into the
 * lines Bridge logs under the "Unity" tag. The second test compares all those lines as one list,
 * so both their text and their order are checked.
 */
package com.alnelor.sdk.papa2;

import android.content.Context;

import com.alnelor.channelsdk.utility.CallbackUtil;
import com.alnelor.channelsdk.utility.Tools;
import com.gf.gamecenter.GFTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the Bridge jobs rest on: the channel config, the callback JSON and the result-code mapping. */
@RunWith(RobolectricTestRunner.class)
public class BridgeRulesTest {

    @Before
    public void setUp() {
        // Singletons are reset before each test, so an init or login left over from an earlier
        // test cannot change what these calls report.
        GFTestSupport.resetSingletons();
    }

    @Test
    public void channelConfigValuesByName() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("com.gf.channelsdk.GameForce", Tools.getValueFromAssetsByParamName(ctx, "ChannelConfig.xml", "channelClass"));
        assertEquals("10", Tools.getValueFromAssetsByParamName(ctx, "ChannelConfig.xml", "gameChannelId"));
        // An unknown parameter and a missing asset file both give an empty string, not an
        // exception.
        assertEquals("", Tools.getValueFromAssetsByParamName(ctx, "ChannelConfig.xml", "noSuchParam"));
        assertEquals("", Tools.getValueFromAssetsByParamName(ctx, "NoSuchFile.xml", "gameId"));
    }

    @Test
    public void channelResultsMapToUnityCodesAndJson() {
        // setup() runs the activity through create, start and resume, so b.callback exists before
        // the callbacks below use it.
        Bridge b = Robolectric.buildActivity(Bridge.class).setup().get();
        // success without session or ext: both present and empty
        CallbackUtil.loginCallback(2000, "u1", "", null, null, b.callback);
        // success without a user id: reported as a failed login
        CallbackUtil.loginCallback(2000, "", "", "t", "", b.callback);
        // 2001 is passed on unchanged as "Login cancelled!".
        CallbackUtil.loginCallback(2001, "", "", "", "", b.callback);
        CallbackUtil.logoutCallback(5001, b.callback);
        // Channel 5 results appear as OnSdkExit: resultCode 4000 becomes Unity code 0, while 4001
        // and 4002 keep their codes.
        b.callback.onFinished(5, "{\"resultCode\":4000}");
        b.callback.onFinished(5, "{\"resultCode\":4001}");
        b.callback.onFinished(5, "{\"resultCode\":4002}");
        // Eight calls yield seven expected lines: the three logins, one logout and three exits. So
        // this channel-3 result adds no Unity line.
        b.callback.onFinished(3, "{\"resultCode\":0}");

        List<String> unity = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            unity.add(item.msg);
        }
        // The data field is a JSON string nested in the outer JSON, hence the double escaping. The
        // null session and ext of the first login come out as empty strings.
        assertEquals("[CallbackObject.OnSdkLoginResult({\"code\":0,\"data\":\"{\\\"uid\\\":\\\"u1\\\",\\\"sid\\\":\\\"\\\",\\\"ext\\\":\\\"\\\",\\\"msg\\\":\\\"Login succeeded!\\\"}\"}), "
                + "CallbackObject.OnSdkLoginResult({\"code\":2002,\"data\":\"{\\\"msg\\\":\\\"Login failed!\\\"}\"}), "
                + "CallbackObject.OnSdkLoginResult({\"code\":2001,\"data\":\"{\\\"msg\\\":\\\"Login cancelled!\\\"}\"}), "
                + "CallbackObject.OnSdkLogout({\"code\":5001,\"data\":\"{\\\"msg\\\":\\\"Logout failed!\\\"}\"}), "
                + "CallbackObject.OnSdkExit({\"code\":0,\"data\":\"{\\\"msg\\\":\\\"Exit succeeded!\\\"}\"}), "
                + "CallbackObject.OnSdkExit({\"code\":4001,\"data\":\"{\\\"msg\\\":\\\"Exit cancelled!\\\"}\"}), "
                + "CallbackObject.OnSdkExit({\"code\":4002,\"data\":\"{\\\"msg\\\":\\\"Exit faled!\\\"}\"})]", unity.toString());
        // A null message gives an empty JSON object rather than null.
        assertEquals("{}", b.Msg2Json(null));
    }
}
