/*
 * Parses a JSON object string and returns null for null, blank or malformed input, so callers must
 * check for null.
 */
package rec.phone580.cn.download;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static JSONObject parseJson(String jsonstr) {
		if (jsonstr == null || jsonstr.trim().equals(""))
			return null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException ex) {
			// 解析失败时返回null
		}
		return jsonObject;
	}

}
