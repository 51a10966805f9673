package org.raldadex.clx.expr;

import java.util.Set;

/**
 * A named formula with parameter names, defined in a macro definitions file. A call must name
 * exactly these parameters.
 */
public class ClxMacro {

	private final String name;
	private final Set params;
	private final ClxFormula output;

	public ClxMacro(String name, Set params, ClxFormula output) {
		super();
		this.name = name;
		// The set is kept as given, not copied, so later changes to it show through getParams.
		this.params = params;
		this.output = output;
	}

	public String getName() {
		return name;
	}

	public Set getParams() {
		return params;
	}

	public ClxFormula getOutput() {
		return output;
	}
}
