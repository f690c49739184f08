/*
 * Holds the static channel, client and customer identifiers plus two server URLs built from them.
 * The fields start with one set of values. enableTestMode(true), which RECApplication.onCreate
 * calls for one package name, replaces every field with a second set and rebuilds both URLs, so it
 * must run before any code reads them.
 */
package rec.phone580.cn;

import rec.phone580.cn.fzsgame.R;

/**
 * This class contains application level configuration options.
 */
public class AppConfig {

	public static String clientVersion = "86";
	private static String individuationId = "401";
	public static String channelType = "WDYX";
	public static String custName = "wodegame";
	public static String operUserId = "288546";
	public static int shortcutIcon = R.drawable.ic_folder;
	/**
	 * Ends with an empty offSet parameter, so a page offset can be appended directly; each page is
	 * requested at 100 items.
	 */
	public static String individuationUrl = "http://www.appserver.example/fbsapi/api/app/n/individuation?"
			+ "id="
			+ individuationId
			+ "&"
			+ "region=0"
			+ "&"
			+ "channel=0"
			+ "&"
			+ "modelId=303" + "&" + "pageSize=100" + "&" + "clientVersionId="
			+ clientVersion + "&" + "offSet=";
	public static String matchingUrl = "http://www.appserver.example/fbsapi/api/app/n/matching?"
			+ "version=FBS" + "&" + "modelId=303" + "&" + "clientVersionId="
			+ clientVersion;
	public static boolean testMode = false;

	/**
	 * Switches the configuration to the alternate values when enabled.
	 * 
	 * @param isTestModel
	 */
	public static void enableTestMode(boolean isTestModel) {
		if (isTestModel) {
			clientVersion = "87";
			individuationId = "501";
			channelType = "WDYY";
			custName = "wodeapp";
			operUserId = "288500";
			shortcutIcon = R.drawable.ic_folder_app;
			// Both URLs were concatenated once at class load from the old clientVersion and
			// individuationId, so they must be rebuilt here after those two fields change.
			individuationUrl = "http://www.appserver.example/fbsapi/api/app/n/individuation?"
					+ "id="
					+ individuationId
					+ "&"
					+ "region=0"
					+ "&"
					+ "channel=0"
					+ "&"
					+ "modelId=303"
					+ "&"
					+ "pageSize=100"
					+ "&"
					+ "clientVersionId="
					+ clientVersion + "&" + "offSet=";
			matchingUrl = "http://www.appserver.example/fbsapi/api/app/n/matching?"
					+ "version=FBS" + "&" + "modelId=303" + "&"
					+ "clientVersionId=" + clientVersion;

			testMode = isTestModel;
		}
	}
}
