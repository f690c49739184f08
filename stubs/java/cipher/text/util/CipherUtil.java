/* Stand-in for the string decoder of a library that can't be had: it decodes nothing and gives no text. */
package cipher.text.util;

public class CipherUtil {

	public static String decode(int id) {
		return "";
	}
}
