/*
 * Wraps one XPath execution unit bound to a document and adds macro lookup and a set of declared
 * names on top of its variable map. Quantifiers declare a variable, set its value for each node
 * and then undeclare it, so declareVariable and undeclareVariable must pair up. A duplicate
 * declaration, or removing a name that is not declared, raises a validation exception. The
 * setNewVariableContext methods swap the whole variable map and declared set and return the
 * previous pair so the caller can restore it.
 */
package org.raldadex.clx.exec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExecutionUnit;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;

/**
 * This context is used during CLX execution. 
 *
 */
public class ClxExecutionContext {
    protected XPathExecutionUnit executionUnit;
    /**
     * Replaced wholesale by setMacros; getMacro returns null for unknown names.
     */
    protected Map macros = new HashMap();
    protected Set declared = new HashSet();
    
    public ClxExecutionContext(XPathEngine xpathEngine, Object documentNative) {
        this.executionUnit = xpathEngine.createExecutionUnit(documentNative);
    }
    
    public XPathEngine getXPathEngine() {
        return this.executionUnit.getEngine();
    }
    
    public void setMacros(Map m) {
        macros = m;
    }
    
    public ClxMacro getMacro(String name) {
        return (ClxMacro)macros.get(name);
    }
    
    /**
     * Starts an empty scope with a fresh engine variable map and declared set; pass the returned
     * context to the other overload to restore the previous scope.
     */
    public ClxVariableContext setNewVariableContext() {
        ClxVariableContext old = new ClxVariableContext(executionUnit.getVariables(), declared);
        executionUnit.setVariables(this.executionUnit.getEngine().createVariableMap());
        declared = new HashSet();
        return old;
    }
    
    public ClxVariableContext setNewVariableContext(ClxVariableContext newVarContext) {
        ClxVariableContext old = new ClxVariableContext(executionUnit.getVariables(), declared);
        executionUnit.setVariables(newVarContext.getVariables());
        declared = newVarContext.getDeclared();
        return old;
    }
    
    public void declareVariable(String name)
    throws XdvValidationException {
        if (declared.contains(name))
            throw new XdvValidationException("Variable " + name + " already declared");
        declared.add(name);
    }
    
    public void setVariable(String name, XPathValue value) {
        executionUnit.getVariables().setVariable(name, value);
    }
    
    /**
     * Only the declared mark is dropped; the value stays in the variable map until
     * removeUndeclared runs.
     */
    public void undeclareVariable(String name)
    throws XdvValidationException {
        if (!declared.remove(name))
            throw new XdvValidationException("Variable " + name + " is not declared");
    }
    
    public void removeUndeclared() {
        // Names are copied first so that variables can be removed from the map while iterating.
        Collection names = new ArrayList(executionUnit.getVariables().getNames());
        Iterator i = names.iterator();
        while(i.hasNext()) {
            String name = (String)i.next();
            if (!declared.contains(name))
                executionUnit.getVariables().removeVariable(name);
        }
    }
    
    public XPathValue executeXPath(XPathExpression xpathExpression)
    throws XPathException {
        return executionUnit.execute(xpathExpression);
    }
    
    public XPathValueNodeSet executeXPathSelect(XPathExpression xpathExpression)
    throws XPathException {
        return executionUnit.executeSelect(xpathExpression);
    }
}
