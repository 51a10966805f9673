/*
 * Negates a single wrapped formula, both in plain evaluation and in frame-driven evaluation.
 */
package org.raldadex.clx.expr;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.common.XdvValidationException;

public class ClxNot implements ClxFormula {

	private final ClxFormula formula;

	public ClxNot(ClxFormula formula) {
		super();
		this.formula = formula;
	}

	public ClxFormula getFormula() {
		return formula;
	}

	public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
		return !getFormula().executeFormula(cntx);
	}

	/**
	 * Hands the first child frame to the inner formula, then marks this frame finished whatever
	 * that child's state, so this frame reports finished after one pass.
	 */
	public boolean executeFormula(ClxExecutionContext cntx, ClxExecutionPoint frame) throws XdvValidationException {
		boolean b = !getFormula().executeFormula(cntx, frame.getNext1());
		frame.setFinished();
		return b;
	}

	public String toString() {
		return "!(" + formula + ")";
	}
}
