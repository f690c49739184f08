// Stand-in for ksoap2's SoapSerializationEnvelope: an envelope whose bodies are SoapObjects.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Accepted for the callers; the request format does not change with it. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the response object, or null when there is none. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			if (response.getPropertyCount() > 0) {
				return response.getProperty(0);
			}
		}
		return null;
	}
}
