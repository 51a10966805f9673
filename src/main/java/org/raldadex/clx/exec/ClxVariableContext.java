/*
 * Immutable pair of a variable map and its declared-name set, captured by the execution context
 * when it switches scopes and handed back to restore one.
 */
package org.raldadex.clx.exec;

import java.util.Set;

import org.raldadex.xpath.XPathVariableMap;

public class ClxVariableContext {
    private final XPathVariableMap variables;
    private final Set declared;
    
    public ClxVariableContext(XPathVariableMap variables, Set declared) {
        this.variables = variables;
        this.declared = declared;
    }
    
    protected Set getDeclared() {
        return declared;
    }
    
    protected XPathVariableMap getVariables() {
        return variables;
    }
}
