/*
 * Existential quantifier: binds the variable to each node its in-expression selects, in order, and
 * is true as soon as the inner formula holds for one; an empty node set gives false.
 */
package org.raldadex.clx.expr;

import java.util.Iterator;
import java.util.ListIterator;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;

public class ClxExists extends ClxFormulaQuantifier {

    public ClxExists(String var, XPathExpression in, ClxFormula formula) {
        super(var, in, formula);
    }

    public String getName() {
        return "exists";
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        XPathValueNodeSet nodes = getInNodeSet(cntx);
        
        // Fails if an enclosing quantifier already declared this name; after the loop the name is
        // undeclared, but its last node value stays in the variable map.
        cntx.declareVariable(getVar());
        boolean valid = false;
        Iterator i = nodes.getNodesAsValues().iterator();
        
        while(i.hasNext() && !valid) {
            XPathValue node = (XPathValue)i.next();
            cntx.setVariable(getVar(), node);
            if (getFormula().executeFormula(cntx)) {
                valid = true;
            }
        }
        
        cntx.undeclareVariable(getVar());
        return valid;
    }

    /**
     * Resumable form: the node iterator kept in the frame lets the next call continue after the
     * last node tried, and the frame is finished once no nodes remain. Each call stops at its
     * first true result.
     */
    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
        ListIterator iter = getExecutionState(cntx, frame);
        ClxExecutionPoint nextFrame = frame.getNext1();
        
        cntx.declareVariable(getVar());
        boolean valid = false;
        boolean createNewFrame = false;
        // Note: we use here the fact that we have only one child frame,
        // frames other than nextFrame may not be valid (they can await removal)
        while(iter.hasNext()) {
            XPathValue node = (XPathValue)iter.next();
            cntx.setVariable(getVar(), node);
            // The first node tried reuses the stored child frame, which holds any unfinished
            // progress; each later node starts with a fresh frame.
            if (createNewFrame) {
            	nextFrame = new ClxExecutionPoint();
            } else 
            	createNewFrame = true;
            valid = getFormula().executeFormula(cntx, nextFrame);
            if (valid) {
                // An unfinished inner frame means this node may yield more, so the iterator steps
                // back and the next call resumes this node with that frame.
                if (!nextFrame.isFinished())
                    iter.previous();
                else
                	nextFrame = new ClxExecutionPoint();
                break;
            }
        }
        
        frame.setNext1(nextFrame);
        if (!iter.hasNext())
            frame.finish();
        cntx.undeclareVariable(getVar());
        return valid;
    }
}
