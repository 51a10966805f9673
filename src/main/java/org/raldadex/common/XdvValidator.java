package org.raldadex.common;

import java.util.Collection;

/**
 * Base interface for validators.
 */
public interface XdvValidator {

	/**
	 * Returns the class of document accepted by this validator.
	 */
	public Class getDocumentClass();

	/**
	 * Returns whether or not an instance is valid.<br>
	 * To know in more details what is wrong, use a validation method which do not return a boolean.
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @return <code>true</code> if instance is valid, false otherwise.
	 */
	public boolean validate(Object xdv) throws XdvValidationException;

	/**
	 * Validate instance and returns the first validation error.<br>
	 * Note that if no criteria matches, this function returns null.
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @return The first validation error. If no error found, returns null.
	 */
	public XdvValidationError validateSimple(Object xdv) throws XdvValidationException;

	/**
	 * Validate instance.
	 * Unlike {@link #validate(Object)}, this function returns a collection containing errors found.<br>
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @return A collection containing errors found. This collection's entries are of type {@link XdvValidationError}.
	 */
	public Collection validateDeep(Object xdv) throws XdvValidationException;

	/**
	 * Returns whether or not an instance is valid.<br>
	 * Somme errors may not be seen by this method if those who validate methods fails on.<br>
	 * For example, if validation stops at first found error.<br>
	 * To know in more details what is wrong, use a validation method which do not return a boolean.
	 * @param levels Set of levels that will be reported (even if more important error found).
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @return <code>true</code> if instance is valid local criteria, false otherwise.
	 */
	public boolean validate(Object xdv, XdvErrorLevelSet levels) throws XdvValidationException;

	/**
	 * Validate instance and returns the first validation error with the given level.<br>
	 * Note that if no criteria matches, this function returns null.
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @param levels Set of levels that will be reported (even if more important error found).
	 * @return The first validation error with matching level.
	 */
	public XdvValidationError validateSimple(Object xdv, XdvErrorLevelSet levels) throws XdvValidationException;

	/**
	 * Validate instance and returns lists of {@link XdvValidationError}.
	 * @param levels Set of levels that will be reported (even if more important error found).
	 * @throws XdvValidationException Whenever validation is stopped whitout validating an instance (i.e. : if system encountered error).
	 * @return A collection of errors. Those errors are of type {@link XdvValidationError}.
	 */
	public Collection validateDeep(Object xdv, XdvErrorLevelSet levels) throws XdvValidationException;
}
