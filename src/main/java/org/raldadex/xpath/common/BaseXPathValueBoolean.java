/*
 * Wraps a non-null Boolean as an XPath boolean value and derives its text and number forms on
 * demand.
 */
package org.raldadex.xpath.common;

import org.raldadex.xpath.XPathValue;

public class BaseXPathValueBoolean implements XPathValue {

	private final Boolean value;

	public BaseXPathValueBoolean(Boolean value) {
		// The check runs only with assertions enabled; otherwise a null fails later, when the
		// conversions call methods on it.
		assert value != null;
		this.value = value;
	}

	public Boolean getValue() {
		return value;
	}

	public Object getNative() {
		return value;
	}

	public int getType() {
		return XPathValue.TYPE_BOOLEAN;
	}

	public String asString() {
		return value.toString();
	}

	public boolean asBoolean() {
		return value.booleanValue();
	}

	public double asNumber() {
		// Maps true to 1 and false to 0.
		return value.booleanValue() ? 1 : 0;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
