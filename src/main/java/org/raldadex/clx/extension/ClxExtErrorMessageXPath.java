/*
 * Message part whose text is computed by evaluating an XPath expression against the execution
 * context and taking its string value.
 */
package org.raldadex.clx.extension;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;

public class ClxExtErrorMessageXPath implements ClxExtErrorMessage {
    private final XPathExpression xpath;
    private final String xpathErrorMsg;

    public ClxExtErrorMessageXPath(XPathExpression xpath, String xpathErrorMsg) {
        this.xpath = xpath;
        this.xpathErrorMsg = xpathErrorMsg;
    }

    public String generateMessage(ClxExecutionContext cntx) throws XdvValidationException {
        try {
            return cntx.executeXPath(xpath).asString();
        } catch (XPathException e) {
            // If evaluation fails and a fallback text was given, that text is returned. With no
            // fallback, the failure becomes a validation exception naming the expression.
            if (xpathErrorMsg != null) {
                return xpathErrorMsg;
            } else {
                throw new XdvValidationException(
                        "XPath execution error while generating error message - xpath "
                                + xpath.asString(),e);
            }
        }
    }

    /**
     * Braces mark the part as computed rather than fixed text.
     */
    public String toString() {
        return "{"+xpath.asString()+"}";
    }
}
