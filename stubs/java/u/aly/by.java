// Stand-in for the analytics SDK's response base u.aly.by: built from the JSON reply.
package u.aly;

import org.json.JSONObject;

public class by {
	public by(JSONObject json) {
	}
}
