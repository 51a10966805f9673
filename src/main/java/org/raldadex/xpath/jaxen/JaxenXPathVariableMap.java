/*
 * Bridges the shared variable map to Jaxen's VariableContext, so Jaxen looks up variables in this
 * map and receives each value's native form.
 */
package org.raldadex.xpath.jaxen;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.common.BaseXPathVariableMap;

public class JaxenXPathVariableMap
  extends  BaseXPathVariableMap  
  implements VariableContext 
{
  JaxenXPathVariableMap()
  {
    super();
  }
  
  public Object getVariableValue(
    String namespaceURI, 
    String prefix,
    String localName)
    throws UnresolvableException
  {
    XPathValue v;
    
    // Unqualified names are looked up by local name alone, qualified ones by local name and
    // namespace. A missing variable makes Jaxen report an unresolvable reference, and a missing
    // prefix appears as "null" in the message.
    if ( namespaceURI == null )
    {
      v = getVariable(localName);
      if ( v != null )
        return v.getNative();
    }
    else
    {
      v = getVariable(localName,namespaceURI);
      if ( v != null )
        return v.getNative();
    }
  
    throw new UnresolvableException(
      "Cannot resolve variable " + prefix + ":" + localName);
  }
}
