/*
 * Checks how JsonHelper reads server answers and how SnackbarUtil maps error codes to strings.
 * getCode maps the "code" field, whether a number or a numeric string, to an ErrorCode and returns
 * FAIL for input it can't map; getMsg and getData return the message and the data object's text.
 * The second test shows every ErrorCode except SUCCESS on a policy screen and expects the string
 * resource named by its negated value.
 */
package com.gf.gamecenter.utils;

import com.gf.gamecenter.GFTestSupport;
import com.gf.gamecenter.enums.ErrorCode;
import com.gf.gamecenter.ui.GFLoginFlow;
import com.gf.gamecenter.ui.GFPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void serverAnswersMapToErrorCodesAndData() {
        assertEquals(ErrorCode.SUCCESS, JsonHelper.getCode("{\"code\":0,\"msg\":\"success\",\"data\":{}}"));
        assertEquals(ErrorCode.PASSWORD_ERROR, JsonHelper.getCode("{\"code\":-1004,\"msg\":\"wrong password\"}"));
        // A code sent as the string "-1006" maps the same way as a number.
        assertEquals(ErrorCode.VERIFY_CODE_ERROR, JsonHelper.getCode("{\"code\":\"-1006\"}"));
        // unknown code, no code, not JSON, nothing
        for (String json : new String[]{"{\"code\":-4242}", "{\"msg\":\"x\"}", "<html>502</html>", "", null}) {
            // An unknown number, a missing field, HTML, an empty string and null all give FAIL
            // rather than an exception.
            assertEquals(ErrorCode.FAIL, JsonHelper.getCode(json));
        }
        assertEquals("wrong password", JsonHelper.getMsg("{\"code\":-1004,\"msg\":\"wrong password\"}"));
        assertEquals("{\"device_id\":\"d1\"}", JsonHelper.getData("{\"code\":0,\"data\":{\"device_id\":\"d1\"}}"));
        // With no data field, getData gives the empty string.
        assertEquals("", JsonHelper.getData("{\"code\":-1}"));

    }

    @Test
    public void eachErrorCodeShowsItsOwnString() {
        GFTestSupport.resetSingletons();
        GFPolicyActivity act = Robolectric.buildActivity(GFPolicyActivity.class).setup().get();
        for (ErrorCode code : ErrorCode.values()) {
            if (code != ErrorCode.SUCCESS) {
                SnackbarUtil.showErrorCode(act, code);
                // Resource names use the negated value: a value of -1004 looks up
                // gf_toast_error_code_1004.
                assertEquals(ResUtil.getString(act, "gf_toast_error_code_" + (-code.getValue())), GFLoginFlow.snackbar(act));
            }
        }
    }
}
