/*
 * Declares the single method the validator factory uses to fetch macro definitions by URL.
 */
package org.raldadex.clx.base;

import java.io.IOException;

import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.expr.ClxMacroDefinitions;

public interface ClxMacroLoader {

    public ClxMacroDefinitions loadMacroDefinitions(String url)
            throws ClxBuilderException, IOException;
}
