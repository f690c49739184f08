package rec.phone580.cn.download;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigest封装工具类
 */
public class Md5Util {

	// 全局数组

	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// MessageDigest对象
	protected static MessageDigest digest = null;

	static {
		// 初始化digest对象
		try {

			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(Md5Util.class.getName() + "初始化失败，"
					+ "MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}

	/**
	 * 对字符串进行md5加密
	 * 
	 * @param s
	 * @return
	 */
	public static String md5(String s) {
		return md5(s.getBytes());
	}

	/**
	 * 对byte数组进行md5加密并转化为16进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String md5(byte[] bytes) {
		digest.update(bytes);
		return toHex(digest.digest());
	}

	/**
	 * 把byte数组转化为16进制字符串
	 * 
	 * @param bytes
	 * @param offset
	 * @param len
	 * @return
	 */
	private static String bytesToHex(byte[] bytes, int offset, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = offset, max = offset + len; i < max; i++) {
			appendHexByte(bytes[i], sb);
		}
		return sb.toString();
	}

	/**
	 * 给定的byte转化为16进制字符串，追加到StringBuffer
	 * 
	 * @param b
	 * @param sb
	 */
	private static void appendHexByte(byte b, StringBuffer sb) {
		char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
		char c1 = HEX_DIGITS[b & 0xf];
		sb.append(c0);
		sb.append(c1);
	}

	/**
	 * 获取一个文件的md5
	 * 
	 * @param path
	 * @return
	 */
	public static String fileMd5(String path) {
		return FileMd5.fileMd5(path);

	}

	/**
	 * 把byte数组转化为16进制字符串
	 * 
	 * @param bytes
	 * @return
	 */
	private static String toHex(byte[] bytes) {
		return bytesToHex(bytes, 0, bytes.length);
	}
}
