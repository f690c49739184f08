// Stand-in for ksoap2's SoapObject: a named SOAP element with named properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return propertyNames.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	/** The value of the first property with this name; a RuntimeException when there is none. */
	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("No property named " + name + " in " + this.name);
		}
		return propertyValues.get(index);
	}
}
