package org.raldadex.common;

/**
 * This checked exception is thrown when a base validator needs to stop
 * immediately for some reason (such as dependency failure).
 */
public class XdvValidationException extends Exception {

	/**
	 * Checked, so every XdvValidator caller must handle a validation that stopped without a
	 * result, as opposed to an instance found invalid.
	 */
	public XdvValidationException() {
		super();
	}

	/**
	 * Returns a new instance with details and cause filled.
	 */
	public XdvValidationException(String details, Throwable cause) {
		super(details, cause);
	}

	/**
	 * Returns a new instance with details filled.
	 */
	public XdvValidationException(String details) {
		super(details);
	}

	/**
	 * Returns a new instance with cause filled.
	 */
	public XdvValidationException(Throwable cause) {
		super(cause);
	}
}
