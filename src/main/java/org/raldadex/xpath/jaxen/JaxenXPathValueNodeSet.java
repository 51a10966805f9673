/*
 * Presents a Jaxen result list of DOM nodes as an XPath node-set value, keeping the given list
 * itself rather than a copy. Conversions build on the string form: the string joins each node's
 * string in list order, the boolean is true when the set is non-empty, and the number parses that
 * joined string.
 */
package org.raldadex.xpath.jaxen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;
import org.raldadex.xpath.common.DOMXPathValueNode;

public class JaxenXPathValueNodeSet
  implements XPathValueNodeSet
{
  private final List nodeSet;

  JaxenXPathValueNodeSet(List nodeSet)
  {
    super();
    assert nodeSet != null;
    this.nodeSet = nodeSet;
  }

  public List getNodes()
  {
    return nodeSet;
  }

  /**
   * Builds a fresh list that wraps each node in its own value; the cast throws ClassCastException
   * if an element is not a Node.
   */
  public List getNodesAsValues()
  {
    List result = new ArrayList(nodeSet.size());

    Node n;
    for(Iterator i = nodeSet.iterator(); i.hasNext(); )
    {
      n = (Node)i.next();
      result.add(new DOMXPathValueNode(n));  
    }

    return result;
  }

  public Object getFirstNode()
  {
    // An empty set yields null instead of throwing.
    if ( nodeSet.isEmpty() )
      return null;
    else
      return nodeSet.get(0);
  }

  public boolean containsNode(Object nodeNative)
  {
    return nodeSet.contains(nodeNative);
  }

  public int getLength()
  {
    return nodeSet.size();
  }

  public boolean isEmpty()
  {
    return nodeSet.isEmpty();
  }

  public Object getNative() 
  {
    return nodeSet;
  }
  
  public int getType() 
  {
    return XPathValue.TYPE_NODESET;
  }

  public String asString()
  {
    StringBuffer sb = new StringBuffer();

    Node n;
    for(Iterator i = nodeSet.iterator(); i.hasNext(); )
    {
      n = (Node)i.next();
      sb.append(DOMXPathValueNode.toString(n));
    }

    return sb.toString();
  }

  public boolean asBoolean() 
  {
    return ! nodeSet.isEmpty();
  }

  public double asNumber()
  {
    try
    {
      // For example, one node whose string form is "42" gives 42.0, while an empty set gives an
      // empty string and therefore NaN.
      return Double.parseDouble(asString());
    }
    catch (NumberFormatException e)
    {
      return Double.NaN;
    }
  }

  public String toString()
  {    
    StringBuffer sb = new StringBuffer();

    Node n;
    for(Iterator i = nodeSet.iterator(); i.hasNext(); )
    {
      n = (Node)i.next();
      sb.append(DOMXPathValueNode.toString(n));
    }
 
    return sb.toString();
  }
}
