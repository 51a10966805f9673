/*
 * Operator call that records a name and a raw parameter list at parse time and is bound later.
 * postPrepare asks a factory to build the ClxOperatorDef, and executeFormula delegates to it.
 */
package org.raldadex.clx.operator;

import java.util.List;

import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;

public class ClxOperatorCallPostPrep extends ClxOperatorCall {
    protected final String name;
    protected final List params;
    /**
     * Null until postPrepare completes; executing before that raises a validation exception.
     */
    protected ClxOperatorDef operatorDef = null;

    public ClxOperatorCallPostPrep(String name, List params) {
        this.name = name;
        this.params = params;
    }

    public String getOperatorName() {
        return name;
    }

    public boolean isReady() {
        return operatorDef != null;
    }

    public ClxOperatorDef postPrepare(ClxOperatorDefFactory factory, XPathEngine engine)
            throws ClxBuilderException {
        // A null factory is reported as an undefined operator.
        if (factory == null) {
            throw new ClxBuilderException("Operator "+getOperatorName()+" called but not defined");
        }
        assert factory != null;
        ClxOperatorDef old = operatorDef;
        // XPath compilation failures from the factory are wrapped as builder exceptions. On any
        // failure the earlier definition stays bound.
        try {
            operatorDef = factory.createCall(params,engine);
        } catch (XPathException e) {
            throw new ClxBuilderException("Error when compiling xpath",e);
        }
        return old;
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        if (operatorDef == null) {
            throw new XdvValidationException("Operator call "+name+" has not been "+
                    "prepared for execution");
        }
        return operatorDef.executeFormula(cntx);
    }

    public String toString() {
        return "operatorCall:postPrepare("+name+")("+operatorDef+")";
    }

}
