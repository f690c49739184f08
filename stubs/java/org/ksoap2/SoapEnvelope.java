// Stand-in for ksoap2's SoapEnvelope: the SOAP version and the outgoing and incoming bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
