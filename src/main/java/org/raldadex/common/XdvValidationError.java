package org.raldadex.common;

/**
 * One problem found by a validator; its level decides whether an XdvErrorLevelSet filter reports
 * it.
 */
public interface XdvValidationError {
	
	/**
	 * These must stay 1 and 2, the only levels XdvErrorLevelSet accepts.
	 */
	public static final int LEVEL_ERROR   = 1;
	
	public static final int LEVEL_WARNING = 2;

	/**
	 * Returns a description of the error.
	 */
	public String getMessage();

	/**
	 * Returns the level of this error. Valid values are : {@link #LEVEL_ERROR}, {@link #LEVEL_WARNING}.
	 */
	public int getLevel();

	/**
	 * Returns the cause of this error. May be an <code>Exception</code> instance, a <code>String</code> instance... see explanation of the implementation that you use.
	 */
	public Object getCause();

	/**
	 * Returns the expected type class of this error's cause.
	 */
	public Object getCauseType();
}
