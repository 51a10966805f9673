/*
 * Macro call whose body is bound once after parsing. postPrepare checks the definition and stores
 * its output formula. Execution refuses to run until that has happened.
 */
package org.raldadex.clx.extension;

import java.util.Map;

import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.common.XdvValidationException;

public class ClxExtMacroCallPostPrep extends ClxExtMacroCall {
    private final String macroName;
    /**
     * Null until postPrepare succeeds; isReady reflects this.
     */
    private ClxFormula output = null;

    public ClxExtMacroCallPostPrep(String name, Map params) {
        super(params);
        this.macroName = name;
    }

    public String getMacroName() {
        return macroName;
    }

    public boolean isReady() {
        return output != null;
    }

    /**
     * A null definition, or a parameter-name set that differs from the call's, raises a builder
     * exception and leaves any earlier binding unchanged.
     */
    public ClxFormula postPrepare(ClxMacro macroDefinition) throws ClxBuilderException {
        if (macroDefinition == null) {
            throw new ClxBuilderException("Macro "+getMacroName()+" called but not defined");
        }
        assert macroDefinition != null;
        if (!getParams().equals(macroDefinition.getParams())) {
            throw new ClxBuilderException(
                    "Parameters for call and definition are not equal for macro "+
                            getMacroName());
        }
        // Returns the formula previously bound, or null on first preparation.
        ClxFormula old = output;
        output = macroDefinition.getOutput();
        return old;
    }

    protected ClxFormula getOutput(ClxExecutionContext cntx) throws XdvValidationException {
        if (!isReady()) {
            throw new XdvValidationException("Macro call "+macroName+" has not been "+
                    "prepared for execution");
        }
        return output;
    }

    /**
     * Prints the output as "null" while unprepared.
     */
    public String toString() {
        return "macroCall:postPrepare("+macroName+")"+super.toString()+"{"+output+"}";
    }

}
