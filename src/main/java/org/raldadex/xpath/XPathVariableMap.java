package org.raldadex.xpath;

import java.util.Set;

/**
 * Names are given without the leading '$', the same form XPathUtil.extractVariableNames returns,
 * so its results can be looked up directly. The setters return the value they replaced, and the
 * getters and removers return null when no such variable exists.
 */
public interface XPathVariableMap {

	/* Non-namespaced local name access */

	/**
	 * Sets a named variable's value
	 * @param varName	The variable's name
	 * 					Note that the '$' character is not included in variable names
	 * @param varValue	The variable's XPath value
	 * @return			Value of the replaced variable (if a variable with the
	 * 					same name already exists)
	 */
	public XPathValue setVariable(String varName, XPathValue varValue);

	/**
	 * Gets a named variable's value
	 * @param varName	The variable's name
	 * 					Note that the '$' character should not be included in variable names
	 * @return			The variable's XPath value or <code>null</code>, if no such
	 * 					variable exists
	 */
	public XPathValue getVariable(String varName);

	/**
	 * Removes a named variable
	 * @param varName	The variable's name
	 * 					Note that the '$' character should not be included in variable names
	 * @return			Value of the removed variable or <code>null</code>, if no such
	 * 					variable exists
	 */
	public XPathValue removeVariable(String varName);

	/**
	 * Returns the set of all unqualified variable names
	 */
	public Set getNames();

	/* Namespaced local name access */

	/**
	 * Sets a named variable's value
	 * @param varName	The variable's name (without namespace)
	 * 					Note that the '$' character is not included in variable names
	 * @param namespaceURI	The namespace URI for the variable
	 * @param varValue	The variable's XPath value
	 * @return			Value of the replaced variable (if a variable with the
	 * 					same name already exists)
	 */
	public XPathValue setVariable(String varName, String namespaceURI, XPathValue varValue);

	/**
	 * Gets a named variable's value
	 * @param varName	The variable's name
	 * 					Note that the '$' character should not be included in variable names
	 * @param namespaceURI	The namespace URI for the variable
	 * @return			The variable's XPath value or <code>null</code>, if no such
	 * 					variable exists
	 */
	public XPathValue getVariable(String varName, String namespaceURI);

	/**
	 * Removes a named variable
	 * @param varName	The variable's name
	 * 					Note that the '$' character should not be included in variable names
	 * @param namespaceURI	The namespace URI for the variable
	 * @return			Value of the removed variable or <code>null</code>, if no such
	 * 					variable exists
	 */
	public XPathValue removeVariable(String varName, String namespaceURI);

	/**
	 * Returns the set of all unqualified variable names for a given namespace
	 * @param namespaceURI	The namespace URI
	 */
	public Set getNames(String namespaceURI);
}
