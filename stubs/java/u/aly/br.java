// Stand-in for the analytics SDK's log helper u.aly.br.
package u.aly;

import android.util.Log;

public class br {
	public static void b(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
