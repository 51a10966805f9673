/*
 * Signals that an object handed to an XPath engine, execution unit or node set is not of the class
 * it requires. As an Error it is unchecked, so callers need not declare or catch it.
 */
package org.raldadex.xpath;

public class XPathInvalidTypeError extends Error {


	public XPathInvalidTypeError() {
		super();
	}

	/**
	 * Builds the message from the object's runtime class, or the word null when no object is
	 * given. For example, a String given where Node is required reads "Invalid object class
	 * (java.lang.String), org.w3c.dom.Node required".
	 */
	public XPathInvalidTypeError(Object given, Class expected) {
		this("Invalid object class (" + (given == null ? "null" : given.getClass().getName()) + "), " + expected.getName() + " required");
	}

	public XPathInvalidTypeError(Class given, Class expected) {
		this("Invalid object class (" + given.getName() + "), " + expected.getName() + " required");
	}

	public XPathInvalidTypeError(String pDetails, Throwable pCause) {
		super(pDetails, pCause);
	}

	public XPathInvalidTypeError(String pDetails) {
		super(pDetails);
	}
	
	public XPathInvalidTypeError(Throwable pCause) {
		super(pCause);
	}
}
