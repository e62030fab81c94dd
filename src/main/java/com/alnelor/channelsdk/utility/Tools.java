package com.alnelor.channelsdk.utility;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Channel tools.
 */
public class Tools {
	private static final String TAG = "AlneLor";

	/**
	 * Reads one value from an XML file in the assets. The file holds entries of the form
	 * {@code <param name="gameId" value="1"/>}; the value of the first entry with the given name is
	 * returned, or "" when the file or the entry is missing.
	 *
	 * @param ctx       context
	 * @param fileName  file in the assets, e.g. "ChannelConfig.xml"
	 * @param paramName name of the entry
	 * @return the entry's value
	 */
	public static String getValueFromAssetsByParamName(Context ctx, String fileName, String paramName) {
		InputStream in = null;
		try {
			in = ctx.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "param".equals(parser.getName())
						&& paramName.equals(parser.getAttributeValue(null, "name"))) {
					String value = parser.getAttributeValue(null, "value");
					return value == null ? "" : value;
				}
			}
			Log.e(TAG, "param not found in " + fileName + ": " + paramName);
		} catch (Exception e) {
			Log.e(TAG, "read " + fileName + " failed", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
}
