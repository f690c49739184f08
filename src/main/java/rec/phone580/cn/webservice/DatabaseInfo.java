/*
 * Public-field reply with error id, error message and a nested DatasetInfo.
 */
package rec.phone580.cn.webservice;

public class DatabaseInfo
{
	public String ERROR_ID ;
	public String ERROR_MESS ;
	public DatasetInfo MOBILE_DATASET ;
}
