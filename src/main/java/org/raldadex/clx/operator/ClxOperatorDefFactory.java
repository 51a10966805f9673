/*
 * Factory contract that builds an operator definition from a parsed parameter list, compiling
 * expressions with the given engine.
 */
package org.raldadex.clx.operator;

import java.util.List;

import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;

public interface ClxOperatorDefFactory {

    String getName();

    ClxOperatorDef createCall(List params, XPathEngine engine)
            throws ClxBuilderException, XPathException;

}
