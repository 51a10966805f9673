/*
 * Plain mutable holder for the two XPath operands of a binary predicate.
 */
package org.raldadex.clx.builder;

import org.raldadex.xpath.XPathExpression;

class BinaryPredicateParams {
    public XPathExpression op1;
    public XPathExpression op2;
}
