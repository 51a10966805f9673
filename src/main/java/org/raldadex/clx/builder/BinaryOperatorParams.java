/*
 * Plain mutable holder for the two operand formulas of a binary operator.
 */
package org.raldadex.clx.builder;

import org.raldadex.clx.expr.ClxFormula;

class BinaryOperatorParams {
    public ClxFormula formula1;
    public ClxFormula formula2;
}
