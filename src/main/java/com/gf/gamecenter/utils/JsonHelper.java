package com.gf.gamecenter.utils;

import com.gf.gamecenter.bean.GFUser;
import com.gf.gamecenter.bean.OrderRecordBean;
import com.gf.gamecenter.enums.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the server's responses: {"code":int,"msg":String,"data":...}.
 */
public class JsonHelper {

    private static final String TAG = "JsonHelper";

    /**
     * The "code" as an ErrorCode. A code the SDK does not know, a missing code or a response that
     * is not JSON gives FAIL.
     */
    public static ErrorCode getCode(String json) {
        JsonElement code = getField(json, "code");
        if (code == null || !code.isJsonPrimitive()) {
            return ErrorCode.FAIL;
        }
        int value;
        try {
            value = code.getAsInt();
        } catch (NumberFormatException e) {
            return ErrorCode.FAIL;
        }
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getValue() == value) {
                return errorCode;
            }
        }
        Logger.error(TAG, "Unknown code: " + value);
        return ErrorCode.FAIL;
    }

    /**
     * The "msg", or "" when there is none.
     */
    public static String getMsg(String json) {
        JsonElement msg = getField(json, "msg");
        if (msg == null || msg.isJsonNull()) {
            return "";
        }
        return msg.isJsonPrimitive() ? msg.getAsString() : msg.toString();
    }

    /**
     * The "data" as text: an object or array as its JSON text, a string or number as itself, ""
     * when there is none.
     */
    public static String getData(String json) {
        JsonElement data = getField(json, "data");
        if (data == null || data.isJsonNull()) {
            return "";
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    /**
     * The user of a login/register response ("data").
     */
    public static GFUser getUserBean(String json) {
        return new Gson().fromJson(getData(json), GFUser.class);
    }

    /**
     * The order list of a user/orderList response ("data").
     */
    public static OrderRecordBean getOrderRecordBean(String json) {
        return new Gson().fromJson(getData(json), OrderRecordBean.class);
    }

    private static JsonElement getField(String json, String name) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            return object.get(name);
        } catch (RuntimeException e) {
            Logger.error(TAG, "Parse response failed: " + json);
            return null;
        }
    }
}
