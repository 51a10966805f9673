/*
 * Declares JaxpXPathEngine, a class with no fields or methods.
 */
package org.raldadex.xpath.jaxp;

public class JaxpXPathEngine
{
}
