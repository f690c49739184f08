/*
 * Public-field order record with device, network and client details. SERVICE_ID, MODEL_ID,
 * RUN_OPER_SYSTEM, CLIENT_TYPE and the numeric flags start with fixed values. Per-app install
 * outcomes travel in a nested APP_INSTALL_INFO rather than in fields of their own.
 */
package rec.phone580.cn.webservice;

public class WebOrder
{
	public Long ID ;
	public String WORK_ORDER_ID ;
	public String CUST_NO ;
	public String CUST_NAME ;
	public String PAY_NO ;
	public String SERVICE_ID = "3" ;
	public String PAY_METHOD ;
	public int PAY_RATE = 0 ;           //支付方式
	public int IS_MONTH_CYCLE = 0 ;
	public String REMARK ;
	public String OPER_USER_ID ;
	public String MODEL_ID = "187" ;      //手机型号
	public String IMEI ;                   //手机IMEI号
	public String CURR_SYSTEM_VERSION ;    //手机ROM版本
	public String RUN_OPER_SYSTEM = "android" ;   //操作系统
	public int IS_OFFLINE_ORDER = 0 ;       //是否线下工单
	public String LOCAL_DATE ;             //下单时间
	public int IS_LOCAL_DATE_ERROR ;       //时间错误
	public String SUB_OPER_USER_ID ;       //工厂编号
	public String CLIENT_TYPE = "19" ;     //客户端类别
	public String MOBILE_MAC_ADDR ;        //手机的 MAC地址
	public String MOBILE_INST_ID ;         //手机终端号
	public String LEV_CHANNEL_ID ;
	public String IMSI ;
	public String MOBILE_NUM ;             //手机电话号码
	public String CLIENT_IP ;              //手机 IP地址
	public String CLIENT_MAC ;
	public String PROD_RUN_VERSION ;        //当前版本
	public String F03 ;
	public String F04 ;
	public String F05 ;
	public String DOWNLOAD_APPS ; //客户端下载的 RPS码
	public String DOWNLOAD_APPRPS ;
	public String MOBILE_CID ;  //小区识别码
	/**
	 * Created with each order, so it is never null by default and its three app lists start as
	 * empty strings.
	 */
	public APP_INSTALL_INFO APP_INSTALL_INFO = new rec.phone580.cn.webservice.APP_INSTALL_INFO();

}
