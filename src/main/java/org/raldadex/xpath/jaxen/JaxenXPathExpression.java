/*
 * Wraps a compiled Jaxen DOMXPath so execution units in this package can reach it directly; both
 * string forms return the DOMXPath's own text.
 */
package org.raldadex.xpath.jaxen;

import org.jaxen.dom.DOMXPath;
import org.raldadex.xpath.XPathExpression;

public class JaxenXPathExpression 
  implements XPathExpression
{
  protected final DOMXPath xpath;
  
  JaxenXPathExpression(DOMXPath xpath)
  {
    super();
    assert xpath != null;
    this.xpath = xpath;
  }
  
  public String asString()
  {
    return xpath.toString();
  }
  
  public String toString()
  {
    return xpath.toString();
  }
}
