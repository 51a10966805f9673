/*
 * Wraps a non-null String as an XPath string value and converts it to boolean and number on
 * demand.
 */
package org.raldadex.xpath.common;

import org.raldadex.xpath.XPathValue;

public class BaseXPathValueString implements XPathValue {

	private final String value;

	public BaseXPathValueString(String value) {
		assert value != null;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public Object getNative() {
		return value;
	}

	public int getType() {
		return XPathValue.TYPE_STRING;
	}

	public String asString() {
		return this.value;
	}

	public boolean asBoolean() {
		// Boolean.valueOf accepts only "true" in any letter case. So "TRUE" gives true, while "1"
		// or "yes" give false.
		return Boolean.valueOf(this.value).booleanValue();
	}

	public double asNumber() {
		try {
			// parseDouble trims surrounding whitespace, so " 12.5 " gives 12.5. Text such as "abc"
			// throws, and that is turned into NaN.
			return Double.parseDouble(this.value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public String toString() {
		return value;
	}
}
