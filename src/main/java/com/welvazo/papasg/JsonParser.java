package com.welvazo.papasg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析讯飞听写结果
 */
public class JsonParser {

	/**
	 * Joins the first candidate of each ws entry, e.g. ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives
	 * "你好". On malformed JSON it returns whatever was appended before the error, possibly an empty
	 * string.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joresult = new JSONObject(tokener);

			JSONArray words = joresult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
