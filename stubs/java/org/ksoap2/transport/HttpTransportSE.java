// Stand-in for ksoap2's HttpTransportSE: sends a SOAP 1.1 request over HTTP and reads the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	/** Accepted for the callers; nothing is recorded. */
	public boolean debug;

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** POSTs envelope.bodyOut and sets envelope.bodyIn to the first element of the reply's Body. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = toXml((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			// Any status but 200 ends in an IOException, so a SOAP Fault sent with status 500 is
			// never parsed; ksoap2 reads such a reply and raises it as a SoapFault.
			if (status != 200) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.bodyIn = parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String toXml(SoapObject body) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		xml.append("<n0:").append(body.getName());
		xml.append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			// Values go out as untyped text elements, without the type attributes ksoap2 writes by
			// default.
			xml.append('<').append(name).append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</n0:").append(body.getName()).append(">");
		xml.append("</v:Body></v:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The first element inside Body as a SoapObject, its child elements as text properties. */
	private static SoapObject parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			event = parser.next();
		}
		if (event == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("No SOAP Body in the response");
		}
		SoapObject result = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			result = new SoapObject(parser.getNamespace(), parser.getName());
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Each child's text becomes a plain String, and a child with elements of its own
				// makes nextText throw; ksoap2 gives SoapPrimitive values and nested SoapObjects.
				result.addProperty(name, parser.nextText());
			}
		}
		// read on to the end so that a broken document is noticed
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
		}
		if (parser.getDepth() != 0) {
			throw new XmlPullParserException("Unexpected end of the response, unclosed elements");
		}
		return result;
	}
}
