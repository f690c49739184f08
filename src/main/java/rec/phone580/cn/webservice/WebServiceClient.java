/*
 * Makes two SOAP 1.1 calls over HTTP with ksoap2: one obtains a work order ID, the other submits a
 * work order. Both encrypt their XML payload with DesCipher, send it as a single property with
 * dotNet set, read the response's "out" property and decrypt it before parsing it through
 * XmlCodec. submitOrder first turns a MyOrder into a WebOrder with toWebOrder and maps the outcome
 * to 0, 1 or -1, while fetchWorkOrderId returns the ID or null.
 */
package rec.phone580.cn.webservice;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceClient {
	
	/**
	 * Returns 0 when the server's ERROR_ID is "0" or "99" and 1 for any other or missing ERROR_ID.
	 * It returns -1 for a null order, a transport error, an empty response, or a reply that can't
	 * be decrypted or parsed.
	 */
	public int submitOrder(MyOrder order) {
		
		// 0 表示成功，1表示服务器返回失败，-1表示请求或解析出错
		if(order == null) return -1;
		
		// 第一步：将订单转换成xml
		WebOrder webOrder = toWebOrder(order);
		String orderXml = XmlCodec.toXml(webOrder);
		
		// 每次重新实例化，而不是提到上面声明
		SoapObject submitOrderRPC = new SoapObject("http://ws.http.websamp.example/", "submitWorkOrder");
		
		// 第二步：将xml加密
		String mEncodingOrderXml = orderXml;
		try {
			mEncodingOrderXml = DesCipher.transformString(DesCipher.mode, mEncodingOrderXml, DesCipher.secretKey, DesCipher.initVector);
		} catch (Exception e1) {
			// 加密失败时按原文发送
		}
		
		// 第三步：发送加密后的xml
		submitOrderRPC.addProperty("submitWorkOrder", mEncodingOrderXml);
		
		// 创建soap的消息的对象，并且设置请求消息
		SoapSerializationEnvelope submitOrderEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		submitOrderEnvelope.bodyOut = submitOrderRPC;  
		submitOrderEnvelope.dotNet = true;
		
		// No timeout is passed here, so ksoap2's default applies, unlike the 90000 ms given in
		// fetchWorkOrderId.
		HttpTransportSE submitOrderHttpTransportSE = new HttpTransportSE("http://www.service.example:7001/WebServicePro/services/SampOutWebService");
		//排错使用
		submitOrderHttpTransportSE.debug = true;
		
		try {
			// 发送请求
			submitOrderHttpTransportSE.call("http://ws.http.websamp.example/submitWorkOrder", submitOrderEnvelope);

			// 第四步：接收响应消息
			if (submitOrderEnvelope.getResponse() != null) {
				SoapObject submitOrderSoapObject = (SoapObject) submitOrderEnvelope.bodyIn;
				String result = submitOrderSoapObject.getProperty("out").toString();
				try {
					// 对数据进行解密
					result = DesCipher.transformString(DesCipher.modeDecrypt, result, DesCipher.secretKey, DesCipher.initVector);
					SubmitOrderResult res = XmlCodec.parseSubmitResult(result);
					// parseSubmitResult returns null when the reply can't be parsed.
					if(res == null)	return -1;
					if (res != null 
							&& res.ERROR_ID != null 
							&& (res.ERROR_ID.equals("0") || res.ERROR_ID.equals("99"))) {
						return 0;
					}
					else {
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		// Reached when the response is null or the call throws IOException or
		// XmlPullParserException.
		return -1;
	}
	
	/**
	 * Sends a fixed VERIFY_CODE document as the request payload. Returns null if encryption fails,
	 * the transport fails, the response is empty, the decrypted reply lacks 成功, or the reply can't
	 * be parsed.
	 */
	public String fetchWorkOrderId() {
		
		SoapObject SO_getWorkOrderI = new SoapObject("http://ws.http.websamp.example/", "getWorkOrderId");
		String WORK_ORDER_ID_Xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><VERIFY_CODE>SAMP</VERIFY_CODE></ROOT>";
		String miWORK_ORDER_ID_Xml = WORK_ORDER_ID_Xml;
		
		try {
			miWORK_ORDER_ID_Xml = DesCipher.transformString(DesCipher.mode, miWORK_ORDER_ID_Xml, DesCipher.secretKey, DesCipher.initVector);
		} catch (Exception e1) {
			return null;
		}
				
		SO_getWorkOrderI.addProperty("VERIFY_CODE", miWORK_ORDER_ID_Xml);

		// 创建soap的消息的对象，并且设置请求消息
		SoapSerializationEnvelope soapel = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapel.bodyOut = SO_getWorkOrderI;  
		soapel.dotNet = true;
		
		// Read timeout of 90000 ms.
		HttpTransportSE hts = new HttpTransportSE("http://www.service.example:7001/WebServicePro/services/SampOutWebService", 90000);
		//排错使用
		hts.debug = true;
		
		// 发送请求
		try {
			hts.call("http://ws.http.websamp.example/getWorkOrderId", soapel);

			// 接收响应消息
			if(soapel.getResponse() != null) {
				SoapObject res_soap = (SoapObject)soapel.bodyIn;
				String responseXml = res_soap.getProperty("out").toString();
				try {
					responseXml = DesCipher.transformString(DesCipher.modeDecrypt, responseXml, DesCipher.secretKey, DesCipher.initVector);
					// Only a reply that contains the text 成功 is parsed for an ID.
					if(responseXml.contains("成功")) {
						// Every ROOT becomes WorkOrderIDInfo's fully qualified class name, so
						// XStream, which has no alias here, maps the root element to that class.
						responseXml = responseXml.replace("ROOT", WorkOrderIDInfo.class.getName());
						WorkOrderIDInfo wo = XmlCodec.fromXml(responseXml);
						if(wo != null) return wo.WORK_ORDER_ID;
					}
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Copies MyOrder into WebOrder field by field, putting the app install lists into the nested
	 * APP_INSTALL_INFO, where DOWNLOAD_APPRPS becomes APP_RPS. The order must not be null;
	 * submitOrder checks for this before calling.
	 */
	public WebOrder toWebOrder(MyOrder order) {
		WebOrder Work_Order=new WebOrder();
		Work_Order.APP_INSTALL_INFO.FAIL_APPS=order.getFAIL_APPS();
		Work_Order.APP_INSTALL_INFO.APP_RPS=order.getDOWNLOAD_APPRPS();
		Work_Order.APP_INSTALL_INFO.SUCCEE_APPS=order.getSUCCEE_APPS();
		Work_Order.APP_INSTALL_INFO.REPEAT_APPS=order.getREPEAT_APPS();
		Work_Order.CLIENT_IP=order.getCLIENT_IP();
		Work_Order.CLIENT_MAC=order.getCLIENT_MAC();
		Work_Order.CLIENT_TYPE=order.getCLIENT_TYPE();
		Work_Order.CURR_SYSTEM_VERSION=order.getCURR_SYSTEM_VERSION();
		Work_Order.CUST_NAME=order.getCUST_NAME();
		Work_Order.CUST_NO=order.getCUST_NO();
		Work_Order.ID=order.getId();
		Work_Order.IMEI=order.getIMEI();
		Work_Order.IMSI=order.getIMSI();
		Work_Order.IS_LOCAL_DATE_ERROR=order.getIS_LOCAL_DATE_ERROR();
		Work_Order.IS_MONTH_CYCLE=order.getIS_MONTH_CYCLE();
		Work_Order.IS_OFFLINE_ORDER=order.getIS_OFFLINE_ORDER();
		Work_Order.LEV_CHANNEL_ID=order.getLEV_CHANNEL_ID();
		Work_Order.LOCAL_DATE=order.getLOCAL_DATE();
		Work_Order.MOBILE_INST_ID=order.getMOBILE_INST_ID();
		Work_Order.MOBILE_MAC_ADDR=order.getMOBILE_MAC_ADDR();
		Work_Order.MOBILE_NUM=order.getMOBILE_NUM();
		Work_Order.MODEL_ID=order.getMODEL_ID();
		Work_Order.OPER_USER_ID=order.getOPER_USER_ID();
		Work_Order.PAY_METHOD=order.getPAY_METHOD();
		Work_Order.PAY_NO=order.getPAY_NO();
		Work_Order.PAY_RATE=order.getPAY_RATE();
		Work_Order.PROD_RUN_VERSION=order.getPROD_RUN_VERSION();
		Work_Order.REMARK=order.getREMARK();
		Work_Order.RUN_OPER_SYSTEM=order.getRUN_OPER_SYSTEM();
		Work_Order.SERVICE_ID=order.getSERVICE_ID();
		Work_Order.SUB_OPER_USER_ID=order.getSUB_OPER_USER_ID();
		Work_Order.WORK_ORDER_ID=order.getWORK_ORDER_ID();
		Work_Order.F03 = order.getF03();
		Work_Order.F04 = order.getF04();
		Work_Order.F05 = order.getF05();
		Work_Order.MOBILE_CID = order.getMOBILE_CID();
		return Work_Order;
	}
}
