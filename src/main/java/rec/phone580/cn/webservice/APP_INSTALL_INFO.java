/*
 * Holds app code lists as succeeded, failed and repeated strings, each starting empty.
 */
package rec.phone580.cn.webservice;

public class APP_INSTALL_INFO
{
	public String APP_RPS = "";
	public String SUCCEE_APPS = "";//成功的RPS
	public String FAIL_APPS = "";  //失败的RPS
	public String REPEAT_APPS = "";//重复的RPS
}
