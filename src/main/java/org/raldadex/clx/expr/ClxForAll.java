/*
 * Universal quantifier: binds the variable to each selected node in order and is true only if the
 * inner formula holds for all of them, stopping at the first failure; an empty node set gives
 * true.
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

public class ClxForAll extends ClxFormulaQuantifier {

    public ClxForAll(String var, XPathExpression in, ClxFormula formula) {
        super(var, in, formula);
    }

    public String getName() {
        return "forall";
    }

    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
        XPathValueNodeSet nodes = getInNodeSet(cntx);
        
        // Declaring fails if an enclosing quantifier already uses the same variable name.
        cntx.declareVariable(getVar());
        boolean valid = true;
        Iterator i = nodes.getNodesAsValues().iterator();
        
        while(i.hasNext() && valid) {
            XPathValue node = (XPathValue)i.next();
            cntx.setVariable(getVar(), node);
            valid = getFormula().executeFormula(cntx);
        }
        
        cntx.undeclareVariable(getVar());
        return valid;
    }

    /**
     * Resumable form: the iterator stored in the frame makes each call continue where the previous
     * one stopped, and the frame is finished when no nodes remain. A call returns false at the
     * first failing node and true when it runs out of nodes.
     */
    public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
        ListIterator iter = getExecutionState(cntx, frame);
        ClxExecutionPoint nextFrame = frame.getNext1();
        
        cntx.declareVariable(getVar());
        boolean valid = true;
        boolean createNewFrame = false;
        // Note: we use here the fact that we have only one child frame,
        // frames other than nextFrame may not be valid (they can await removal)
        while(iter.hasNext()) {
            XPathValue node = (XPathValue)iter.next();
            cntx.setVariable(getVar(), node);
            // The first node tried reuses the stored child frame with its saved progress; each
            // later node gets a new frame.
            if (createNewFrame) {
            	nextFrame = new ClxExecutionPoint();
            } else 
            	createNewFrame = true;
            valid = getFormula().executeFormula(cntx, nextFrame);
            if (!valid) {
                // If the failing inner frame is unfinished, the iterator steps back so the next
                // call re-enters the same node with that frame.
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
