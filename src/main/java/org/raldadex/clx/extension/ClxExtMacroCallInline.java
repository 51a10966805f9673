/*
 * Macro call whose body formula is supplied directly at construction, so getOutput never consults
 * the execution context and always returns that same formula.
 */
package org.raldadex.clx.extension;

import java.util.Map;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.expr.ClxFormula;

public class ClxExtMacroCallInline extends ClxExtMacroCall {
    private final ClxFormula inlineFormula;

    public ClxExtMacroCallInline(ClxFormula formula, Map params) {
        super(params);
        this.inlineFormula = formula;
    }

    public String getMacroName() {
        return "inline";
    }

    protected ClxFormula getOutput(ClxExecutionContext cntx) {
        return inlineFormula;
    }

    public String toString() {
        return "macroCall:inline"+super.toString()+"{"+inlineFormula+"}";
    }

}
