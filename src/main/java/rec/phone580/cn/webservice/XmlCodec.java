/*
 * Converts order data to and from XML. XStream serializes a WebOrder under a ROOT element with a
 * UTF-8 declaration and reads a WorkOrderIDInfo back, while an XmlPull parser collects four named
 * elements of a submission reply into a SubmitOrderResult.
 */
package rec.phone580.cn.webservice;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlCodec {

	private static String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	/**
	 * Static, so every toXml call writes the same field.
	 */
	private static String xml = null;
	
	public static String toXml(WebOrder Work_Order) {
		XStream xs = new XStream();
		try {
			xml = null;
			xml = header;
			// Without this alias the root element would be the fully qualified WebOrder class
			// name.
			xs.alias("ROOT", WebOrder.class);
			
			//转为xml
			xml = xs.toXML(Work_Order);
			//把双下划线替换为单下划线
			xml = xml.replaceAll("__", "_");
			xml = header + xml;
			return xml;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static WorkOrderIDInfo fromXml(String workorderid_response) {
		XStream xmls = new XStream(new DomDriver());
		// Denies every type, then admits null, primitives, WorkOrderIDInfo and String; any other
		// type makes fromXML throw, which is caught and leads to null.
		xmls.addPermission(NoTypePermission.NONE);
		xmls.addPermission(NullPermission.NULL);
		xmls.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xmls.allowTypes(new Class[] { WorkOrderIDInfo.class, String.class });
		try {
			WorkOrderIDInfo wo = (WorkOrderIDInfo) xmls.fromXML(workorderid_response);
			if(wo != null) {
				return wo;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Elements that are missing leave their fields null, and a repeated element keeps its last
	 * value. Returns null if the parser can't be created or parsing throws.
	 */
	public static SubmitOrderResult parseSubmitResult(String response) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			try {
				xpp.setInput(new StringReader(response));
				int eventType = xpp.getEventType();
				SubmitOrderResult result = new SubmitOrderResult();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String nodeName = xpp.getName();
						if("ERROR_ID".equals(nodeName)) {
							// nextText leaves the parser on the END_TAG, and the next() after the
							// switch moves past it.
							result.ERROR_ID = xpp.nextText();
						} else if("ERROR_MESS".equals(nodeName)) {
							result.ERROR_MESS = xpp.nextText();
						} else if("WORK_ORDER_ID".equals(nodeName)) {
							result.WORK_ORDER_ID = xpp.nextText();
						} else if("WORK_ORDER_CODE".equals(nodeName)) {
							result.WORK_ORDER_CODE = xpp.nextText();
						} else {
							// Other events simply advance; continue skips the second next() at the
							// end of the loop.
							eventType = xpp.next();
							continue;
						}
						break;
					}
					eventType = xpp.next();
				}
				return result;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
