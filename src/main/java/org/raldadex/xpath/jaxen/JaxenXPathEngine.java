/*
 * Adapts the Jaxen XPath library to the XPathEngine interface over W3C DOM. It compiles XPath
 * strings into DOMXPath-backed expressions, binds a Document into an execution unit that evaluates
 * them, and wraps Jaxen's raw results back into XPathValue objects. Arguments that arrive as
 * Object are checked against Document or Node and rejected with XPathInvalidTypeError before any
 * cast. Execution units call back into createValue and createJaxenVariableMap, so the conversion
 * rules here decide what callers get from an evaluation.
 */
package org.raldadex.xpath.jaxen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExecutionUnit;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathInvalidTypeError;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;
import org.raldadex.xpath.XPathVariableMap;
import org.raldadex.xpath.common.BaseXPathValueBoolean;
import org.raldadex.xpath.common.BaseXPathValueNumber;
import org.raldadex.xpath.common.BaseXPathValueString;
import org.raldadex.xpath.common.DOMXPathValueNode;

public class JaxenXPathEngine
  implements XPathEngine
{
  public JaxenXPathEngine()
  {
    super();
  }

  public Class getDocumentClass()
  {
    return Document.class;
  }
  
  public Class getNodeClass()
  {
    return Node.class;
  }

  /**
   * The type check comes before the cast, so a wrong argument surfaces as XPathInvalidTypeError
   * naming Node as the expected class rather than as a ClassCastException.
   */
  public String getNodeString(Object nodeNative) throws XPathInvalidTypeError
  {
    if ( !(nodeNative instanceof Node) ) 
    {
      throw new XPathInvalidTypeError(nodeNative,getNodeClass()); 
    }
    
    return DOMXPathValueNode.toString((Node)nodeNative);
  }

  /**
   * Relies on the first object's own equals with no type check, so a null first argument throws
   * NullPointerException.
   */
  public boolean  isSameNode(Object nodeNative1, Object nodeNative2)
  {
    return nodeNative1.equals(nodeNative2);
  }

  public XPathExpression createExpression(String xpath)
    throws XPathException
  {
    DOMXPath domXPath;
    
    try 
    {
      // Compiling happens here, before any document is involved, so a syntax error is reported as
      // XPathException carrying the offending expression text.
      domXPath = new DOMXPath(xpath);
    }
    catch (JaxenException e)
    {
      throw new XPathException(e.getMessage(),xpath,e); 
    }
    
    return new JaxenXPathExpression(domXPath);
  }

  public XPathExecutionUnit createExecutionUnit(Object documentNative)
    throws XPathInvalidTypeError
  {
    if ( !(documentNative instanceof Document) ) 
    {
      throw new XPathInvalidTypeError(documentNative,getDocumentClass()); 
    }
    return new JaxenXPathExecutionUnit(this,(Document)documentNative);
  }
  
  public XPathVariableMap createVariableMap()
  {
    return new JaxenXPathVariableMap();
  }
  
  /**
   * Returns the concrete type because execution units need a map that Jaxen can use directly as
   * its VariableContext.
   */
  public JaxenXPathVariableMap createJaxenVariableMap()
  {
    return new JaxenXPathVariableMap();
  }


  public XPathValue createValue(Object valueNative)
    throws XPathException
  {
    // Jaxen hands back a node-set as a List. A list of exactly one element is unwrapped into a
    // single node value, while an empty list or one with several elements stays a node-set; for
    // example, a List of 3 nodes gives a JaxenXPathValueNodeSet of length 3.
    if ( valueNative instanceof List )
    {
      List nodes = (List)valueNative;
      if ( nodes.size() == 1 )
        return new DOMXPathValueNode((Node)nodes.get(0));
      else
        return new JaxenXPathValueNodeSet(nodes);      
    }
    
    if ( valueNative instanceof Node )
      return new DOMXPathValueNode((Node)valueNative);
    
    if ( valueNative instanceof String )
      return new BaseXPathValueString((String)valueNative);
    
    if ( valueNative instanceof Boolean )
      return new BaseXPathValueBoolean((Boolean)valueNative);
    
    // Only Double is matched as a number; any other Number subclass falls through to the exception
    // below.
    if ( valueNative instanceof Double )
      return new BaseXPathValueNumber((Double)valueNative);

    // A null argument reaches this point and throws NullPointerException from getClass instead of
    // XPathException.
    throw new XPathException(
      "Unknown class " + valueNative.getClass().getName());
  }
  
  public XPathValue createValueBoolean(boolean value)
  {
    return new BaseXPathValueBoolean(new Boolean(value));
  }
  
  public XPathValueNodeSet createValueNode(Object nodeNative)
    throws XPathInvalidTypeError
  {
    if ( !(nodeNative instanceof Node) ) 
    {
      throw new XPathInvalidTypeError(nodeNative,getNodeClass()); 
    }

    return new DOMXPathValueNode((Node)nodeNative);
  }
  
  /**
   * @param nodesNative - a Collection of Node
   */
  public XPathValueNodeSet createValueNodeSet(Collection nodesNative)
    throws XPathInvalidTypeError
  {
    // The collection is copied into a new list, so later changes to the caller's collection do not
    // reach the node set. Only the first element is type-checked, and an empty collection yields
    // an empty set.
    List list = new ArrayList(nodesNative);
    if ( !list.isEmpty() )
    {
      Object node = list.get(0);
      if ( !(node instanceof Node) ) 
      {
        throw new XPathInvalidTypeError(node,getNodeClass()); 
      }
    }
    return new JaxenXPathValueNodeSet(list);
  }
  
  public XPathValue createValueNumber(double value)
  {
    return new BaseXPathValueNumber(new Double(value));
  }
  
  public XPathValue createValueString(String value)
  {
    return new BaseXPathValueString(value);
  }

  /**
   * This method returns a hash code value for the object.
   * @return a hash code value for this object.
   */
  public int hashCode()
  {
    // A constant, consistent with equals treating every engine instance as equal.
    return 0;
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   * @return true if this object is functionally equal to the argument; 
   *  false otherwise.
   */
  public boolean equals (Object object)
  {
    // Any two JaxenXPathEngine instances compare equal, since the engine has no fields.
    if ( object instanceof JaxenXPathEngine )
      return true;
    else
      return false;
  }
}
