/*
 * Validation rule with an id, a header, an error report and one formula; a disabled rule always
 * passes. It runs as a boolean check, as a check that returns an error from its report, or deeply,
 * which collects one error for each failing pass over the formula's execution frame.
 */
package org.raldadex.clx.expr;

import java.util.List;

import org.raldadex.clx.base.ClxValidationError;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.extension.ClxExtErrorReport;
import org.raldadex.common.XdvValidationException;

public class ClxRule {
	
	private final String id;
    private final boolean disabled;
	private final ClxHeader header;
	private final ClxExtErrorReport report;
	private final ClxFormula formula;

	public ClxRule(String id, boolean disabled, ClxHeader header, ClxExtErrorReport report, ClxFormula formula) {
		super();
		this.id = id;
		this.disabled = disabled;
		this.header = header;
		this.report = report;
		this.formula = formula;
	}
	
	public boolean isDisabled() {
		return disabled;
	}

	public ClxFormula getFormula() {
		return formula;
	}

	public ClxHeader getHeader() {
		return header;
	}
	
	public String getId() {
		return id;
	}
	
	public ClxExtErrorReport getReport() {
		return report;
	}

	public boolean execute(ClxExecutionContext cntx) throws XdvValidationException {
		if( disabled ) {
			return true;
		} else {
			return formula.executeFormula(cntx);
		}
	}

	public ClxValidationError executeSimple(ClxExecutionContext cntx) throws XdvValidationException {
		if( disabled ) {
			return null;
		}
		boolean valid = formula.executeFormula(cntx);
		if( !valid ) {
			return report.generateError(cntx, this);
		} else {
			return null;
		}
	}
	
	public void executeDeep(ClxExecutionContext cntx, List errors) throws XdvValidationException {
		if( disabled ) {
			return;
		}

		// A new frame is made on each call, so no frame state carries over between calls.
		ClxExecutionPoint frame = new ClxExecutionPoint();

		boolean valid = false;
		
		// Stops at the first passing pass or once the frame is finished; for example, fail, then
		// fail with the frame finished, adds two errors to the caller's list, which is appended to
		// and never cleared.
		while ((!valid) && (!frame.isFinished())) {
			valid = formula.executeFormula(cntx, frame);
			if (!valid) {
				errors.add(report.generateError(cntx, this));
			}
		}
	}
	
	public String toString() {
		return (disabled ? "-" : "") + id;
	}
}
