/*
 * Macro call that resolves its body by name from the execution context on every execution rather
 * than at build time.
 */
package org.raldadex.clx.extension;

import java.util.Map;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.common.XdvValidationException;

public class ClxExtMacroCallLazy extends ClxExtMacroCall {
    private final String macroName;

    public ClxExtMacroCallLazy(String name, Map params) {
        super(params);
        this.macroName = name;
    }

    public String getMacroName() {
        return macroName;
    }

    protected ClxFormula getOutput(ClxExecutionContext cntx) throws XdvValidationException {
        // An unknown name is reported as a validation error at run time.
        ClxMacro macro = cntx.getMacro(macroName);
        if (macro == null) {
            throw new XdvValidationException("Macro " + macroName + " not defined");
        }
        // The call's parameter names must equal the definition's set exactly; extra or missing
        // names fail, and order does not matter.
        if (!macro.getParams().equals(params.keySet())) {
            throw new XdvValidationException(
                    "Parameter list for call and definition doesn't match for macro " +
                            macroName
            );
        }
        return macro.getOutput();
    }

    public String toString() {
        return "macroCall:lazy("+macroName+")"+super.toString();
    }

}
