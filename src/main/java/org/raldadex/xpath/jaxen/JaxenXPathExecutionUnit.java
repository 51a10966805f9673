/*
 * Holds one DOM Document together with a mutable context node and variable map, and evaluates
 * Jaxen expressions against them. The context starts at the document element and can be moved with
 * setContext or reset with setContextRoot. Variables must be the Jaxen map type so they can be
 * handed to Jaxen as its variable context. Both execute methods install this unit's variables on
 * the expression for the call, restore the previous ones afterwards, and then convert the result.
 */
package org.raldadex.xpath.jaxen;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.VariableContext;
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

public class JaxenXPathExecutionUnit
  implements XPathExecutionUnit
{
  private final JaxenXPathEngine      engine;
  private final Document              document;
  
  /**
   * Replaceable through setVariables, but always a JaxenXPathVariableMap so it can serve as
   * Jaxen's VariableContext.
   */
  private       JaxenXPathVariableMap variables;
  private       Node                  context;

  JaxenXPathExecutionUnit(
    JaxenXPathEngine engine,
    Document         doc)
  {
    super();
    assert engine != null;
    assert doc    != null;
    this.engine   = engine;
    this.document = doc;
    // Evaluation starts at the root element, not at the Document node itself.
    this.context  = doc.getDocumentElement();
    this.variables = engine.createJaxenVariableMap();
  }

  public XPathEngine getEngine()
  {
    return engine;
  }

  public void setContextRoot()
  {
    context = document.getDocumentElement();
  }

  public void setContext(Object contextNative)
    throws XPathInvalidTypeError
  {
    if ( !(contextNative instanceof Node) ) 
    {
      throw new XPathInvalidTypeError(
        contextNative,engine.getNodeClass()); 
    }

    context = (Node)contextNative;
  }

  public XPathVariableMap getVariables()
  {
    return variables;
  }
  
  public void setVariables(XPathVariableMap newVariables)
    throws XPathInvalidTypeError
  {
    if ( !(newVariables instanceof JaxenXPathVariableMap) ) 
    {
      throw new XPathInvalidTypeError(
        newVariables,JaxenXPathVariableMap.class); 
    }

    this.variables = (JaxenXPathVariableMap)newVariables;
  }

  public XPathValue execute(XPathExpression expression)
    throws XPathException, XPathInvalidTypeError
  {
    if ( !(expression instanceof JaxenXPathExpression) ) 
    {
      throw new XPathInvalidTypeError(
        expression,JaxenXPathExpression.class); 
    }

    JaxenXPathExpression expr = (JaxenXPathExpression)expression;

    // The DOMXPath belongs to the expression, not to this unit, so its previous variable context
    // is saved here and restored in the finally block even on failure. This keeps this unit's
    // variables out of later evaluations of the same expression.
    VariableContext oldVars = expr.xpath.getVariableContext();
    expr.xpath.setVariableContext(variables);

    Object result;
    try
    {
      result    = expr.xpath.evaluate(context);
    }
    catch (JaxenException e)
    {
      throw new XPathException(e.getMessage(),expr.asString(),e);
    }
    finally
    {
      expr.xpath.setVariableContext(oldVars);
    }

    // Conversion goes through the engine, so a result holding one node becomes a single node value
    // rather than a node-set.
    return engine.createValue(result);    
  }

  public XPathValueNodeSet executeSelect(XPathExpression expression)
    throws XPathException, XPathInvalidTypeError
  {
    if ( !(expression instanceof JaxenXPathExpression) ) 
    {
      throw new XPathInvalidTypeError(
        expression,JaxenXPathExpression.class); 
    }

    JaxenXPathExpression expr = (JaxenXPathExpression)expression;

    VariableContext oldVars = expr.xpath.getVariableContext();
    expr.xpath.setVariableContext(variables);

    Object result;
    try
    {
      result    = expr.xpath.evaluate(context);
    }
    catch (JaxenException e)
    {
      throw new XPathException(e.getMessage(),expr.asString(),e);
    }
    finally
    {
      expr.xpath.setVariableContext(oldVars);
    }
    
    // Scalar results such as a string, boolean or number are rejected here; unlike execute, a list
    // with one node stays a node-set.
    if ( !(result instanceof List) )
    { 
      throw new XPathException(
        "This is not a node-set expression", expr.asString());
    }

    return new JaxenXPathValueNodeSet((List)result);

  }
}
