// Stand-in for the analytics SDK's request base u.aly.bu: where a request goes and the JSON it sends.
package u.aly;

import org.json.JSONObject;

public class bu {
	private final String url;
	private final JSONObject json;

	public bu(String url, JSONObject json) {
		this.url = url;
		this.json = json;
	}

	public String getUrl() {
		return url;
	}

	public JSONObject getJson() {
		return json;
	}
}
