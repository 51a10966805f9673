/*
 * Base for formulas that run a macro body with named parameters bound as variables. Each parameter
 * maps a name to an XPath expression. Execution first evaluates all of these in the caller's
 * context, then installs a fresh variable context and declares and sets each name there. It then
 * runs the formula supplied by the subclass's getOutput and finally restores the caller's variable
 * context. Subclasses differ only in how they obtain the body formula.
 */
package org.raldadex.clx.extension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.exec.ClxVariableContext;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;

public abstract class ClxExtMacroCall implements ClxFormula {
    /**
     * Keys are parameter names (String) and values are XPathExpression objects; the casts in
     * evaluateParams depend on this.
     */
    protected final Map params;

    public ClxExtMacroCall(Map params) {
        this.params = params;
    }

    public abstract String getMacroName();
    protected abstract ClxFormula getOutput(ClxExecutionContext cntx) throws XdvValidationException;

    public Map getParamMap() {
        return params;
    }

    public Set getParams() {
        return params.keySet();
    }

    /**
     * Evaluation happens before the new variable context is installed, so parameter expressions
     * see the caller's variables and not other parameters.
     */
    private Map evaluateParams(ClxExecutionContext cntx) throws XdvValidationException {
        Map result = new HashMap();
        Iterator i = params.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String name = (String) entry.getKey();
            XPathExpression xpath = (XPathExpression) entry.getValue();
            XPathValue value;
            try {
                value = cntx.executeXPath(xpath);
            } catch (XPathException e) {
                throw new XdvValidationException("Unable to evaluate macro parameter " + name,e);
            }
            result.put(name, value);
        }
        return result;
    }

    private void addParamsToContext(Map evaluatedParams, ClxExecutionContext cntx) throws XdvValidationException {
        Iterator i = evaluatedParams.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String name = (String) entry.getKey();
            XPathValue value = (XPathValue) entry.getValue();
            cntx.declareVariable(name);
            cntx.setVariable(name,value);
        }
    }

    /**
     * Undeclares every parameter name from the currently installed context.
     */
    private void removeParamsFromContext(ClxExecutionContext cntx) throws XdvValidationException {
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            cntx.undeclareVariable(name);
        }
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        Map evaluated = evaluateParams(cntx);
        boolean result;
        // The previous context is kept so the finally block can reinstate it even when the body
        // throws.
        ClxVariableContext oldVarCntx = cntx.setNewVariableContext();
        try {
            addParamsToContext(evaluated,cntx);
            evaluated = null;
            result = getOutput(cntx).executeFormula(cntx);
            // This cleanup runs only when the body returns normally; the finally block restores
            // the caller's context on every path.
            removeParamsFromContext(cntx);
        } finally {
            cntx.setNewVariableContext(oldVarCntx);
        }
        return result;
    }

    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
        Map evaluated = evaluateParams(cntx);
        boolean result;
        ClxVariableContext oldVarCntx = cntx.setNewVariableContext();
        try {
            addParamsToContext(evaluated,cntx);
            evaluated = null;
            // Execution continues with the point that frame.getNext1() returns, and the frame is
            // marked finished only after the body returns.
            result = getOutput(cntx).executeFormula(cntx,frame.getNext1());
            removeParamsFromContext(cntx);
        } finally {
            cntx.setNewVariableContext(oldVarCntx);
        }
        frame.setFinished();
        return result;
    }

    /**
     * Lists parameter names in the map's iteration order, e.g. "(a, b)".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            sb.append(i.next());
            if (i.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

}
