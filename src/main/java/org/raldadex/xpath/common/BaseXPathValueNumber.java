/*
 * Wraps a non-null Double as an XPath number value and derives its text and boolean forms from it.
 */
package org.raldadex.xpath.common;

import org.raldadex.xpath.XPathValue;

public class BaseXPathValueNumber implements XPathValue {

	private final Double value;

	public BaseXPathValueNumber(Double value) {
		assert value != null;
		this.value = value;
	}

	public Double getValue() {
		return value;
	}

	public Object getNative() {
		return value;
	}

	public int getType() {
		return XPathValue.TYPE_NUMBER;
	}

	public String asString() {
		// Double.toString gives 3 as "3.0" and gives 1e10 in exponent form as "1.0E10".
		return value.toString();
	}

	public boolean asBoolean() {
		// NaN and both zeros give false, since -0.0 != 0 is false. Any other value, infinities
		// included, gives true.
		return !Double.isNaN(value.doubleValue()) && value.doubleValue() != 0;
	}

	public double asNumber() {
		return value.doubleValue();
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
