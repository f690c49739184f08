/*
 * Computes a file's MD5 in 1024-byte chunks and returns it as uppercase hex. It returns null on
 * any exception, such as a missing file. Callers that compare with equalsIgnoreCase are not
 * affected by case.
 */
package rec.phone580.cn.download;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5 {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String fileMd5(String path) {
		InputStream inputStream = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			inputStream = new FileInputStream(path);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = inputStream.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			inputStream.close();
			return bytesToHex(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	public static String bytesToHex(byte[] bytes) {
		final StringBuilder hexString = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// The high nibble is masked before the unsigned shift, so negative bytes still give an
			// index from 0 to 15. For example, byte -1 (0xFF) becomes "FF".
			hexString.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			hexString.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return hexString.toString();
	}
}
