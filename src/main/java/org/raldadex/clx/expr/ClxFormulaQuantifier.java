/*
 * Base for quantifiers over the nodes an XPath in-expression selects, binding each node to a named
 * variable while the inner formula runs. It supplies the node-set lookup, the resumable iterator
 * state and a text form such as forall $x in path (formula).
 */
package org.raldadex.clx.expr;

import java.util.ListIterator;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValueNodeSet;

public abstract class ClxFormulaQuantifier implements ClxFormula {
    private final String var;
    private final XPathExpression in;
    private final ClxFormula formula;
	
    public ClxFormulaQuantifier(String var, XPathExpression in, ClxFormula formula) {
        this.var = var;
        this.in = in;
        this.formula = formula;
    }

    public abstract String getName();

    public XPathExpression getIn() {
        return in;
    }

    public String getVar() {
        return var;
    }

    public ClxFormula getFormula() {
        return formula;
    }
	
    /**
     * The in-expression is evaluated only on the first call for a frame; the list iterator then
     * lives in the frame's data, so resumed calls walk the node set as it was selected then.
     */
    protected ListIterator getExecutionState(ClxExecutionContext cntx,
            ClxExecutionPoint frame) throws XdvValidationException {
        ListIterator iter = (ListIterator)frame.getData();
        if (iter == null) {
            XPathValueNodeSet nodes = getInNodeSet(cntx);
            iter = nodes.getNodesAsValues().listIterator();
            frame.setData(iter);
        }
        return iter;
    }

    /**
     * Select failures are rethrown with the quantifier's text for context.
     */
    protected XPathValueNodeSet getInNodeSet(ClxExecutionContext cntx)
            throws XdvValidationException {
        try {
            return cntx.executeXPathSelect(getIn());
        } catch (XPathException e) {
            throw new XdvValidationException("Error while executing xpath for quantifier (" + getName() + " $" + getVar() + " in " + getIn().asString() + ")", e);
        }
    }
    
    public String toString() {
        return getName() + " $" + getVar() + " in " + getIn().asString() + " (" + getFormula() + ")";
    }
}
