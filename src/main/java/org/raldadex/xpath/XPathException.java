package org.raldadex.xpath;

/**
 * Checked error of an XPath engine: an expression that does not compile or cannot be evaluated.
 * It can carry the text of the expression, so the message can point at it.
 */
public class XPathException extends Exception {
	/**
	 * Null unless one of the constructors taking the expression was used.
	 */
	private String xpath = null;

	public XPathException(String message) {
		super(message);
	}

	public XPathException(String message, String xpath) {
		super(message);
		this.xpath = xpath;
	}

	/**
	 * Keeps the underlying failure for getCause.
	 */
	public XPathException(String message, String xpath, Throwable cause) {
		super(message, cause);
		this.xpath = xpath;
	}

	/**
	 * Null when no expression was given.
	 */
	public String getXPath() {
		return xpath;
	}
}
