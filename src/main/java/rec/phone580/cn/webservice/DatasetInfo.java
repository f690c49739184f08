/*
 * Public-field pair of a path string and an MD5 string, nested in DatabaseInfo.
 */
package rec.phone580.cn.webservice;

public class DatasetInfo
{
	public String PATH ;
	public String MD5 ;
}
