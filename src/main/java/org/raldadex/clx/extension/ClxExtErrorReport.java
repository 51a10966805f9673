/*
 * Describes one error report: a severity level, a sequence of message parts, and XPath expressions
 * that select the offending nodes. generateError joins the generated text of every part in list
 * order. It then builds a ClxValidationError that carries the level, the failed rule and the
 * engine's document class. Last, it evaluates each node expression and attaches the selected
 * nodes. The casts require message parts to be ClxExtErrorMessage objects and node entries to be
 * XPathExpression objects.
 */
package org.raldadex.clx.extension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.raldadex.clx.base.ClxValidationError;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.expr.ClxRule;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathValueNodeSet;

public class ClxExtErrorReport {
    private final int errorLevel;
    private final List messageTexts;
    private final List errorNodes;

    /**
     * Plain-text report at error level with one fixed message part and no node expressions.
     */
    public ClxExtErrorReport(String message) {
        this.errorLevel = ClxValidationError.LEVEL_ERROR;
        this.errorNodes = new ArrayList(0);
        this.messageTexts = new ArrayList(1);
        this.messageTexts.add(new ClxExtErrorMessageText(message));
    }

    /**
     * messageTexts must hold ClxExtErrorMessage items and errorNodes must hold XPathExpression
     * items; other types fail with ClassCastException in generateError.
     */
    public ClxExtErrorReport(int errorLevel, List messageTexts, List errorNodes) {
        this.errorLevel = errorLevel;
        this.messageTexts = messageTexts;
        this.errorNodes = errorNodes;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public ClxValidationError generateError(ClxExecutionContext cntx, ClxRule failedRule) throws XdvValidationException {
        // Parts are joined with no separator, so the texts "a" and "b" give "ab".
        StringBuffer message = new StringBuffer();
        Iterator i = messageTexts.iterator();
        while (i.hasNext()) {
            ClxExtErrorMessage msgGen = (ClxExtErrorMessage) i.next();
            message.append(msgGen.generateMessage(cntx));
        }
        ClxValidationError error = new ClxValidationError(errorLevel, message.toString());
        error.setRule(failedRule);
        error.setDocumentType(cntx.getXPathEngine().getDocumentClass());
        Iterator errorNodeIter = errorNodes.iterator();
        while (errorNodeIter.hasNext()) {
            XPathExpression xpath = (XPathExpression) errorNodeIter.next();
            try {
                XPathValue set = cntx.executeXPath(xpath);
                // Results that are not node sets are skipped silently, so an expression that
                // yields a string or number adds no nodes.
                if (set.getType() == XPathValue.TYPE_NODESET) {
                    Iterator nodeIter = ((XPathValueNodeSet) set).getNodes().iterator();
                    while (nodeIter.hasNext()) {
                        error.addNode(nodeIter.next());
                    }
                }
            } catch (XPathException e) {
                throw new XdvValidationException("Xpath execution error while making list of invalid nodes (errorNode) - xpath " + xpath);
            }
        }
        return error;
    }

    /**
     * Levels other than error and warning print as their numeric value, e.g. "5: ", followed by
     * each part's toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (errorLevel == ClxValidationError.LEVEL_ERROR) {
            sb.append("ERROR");
        } else if (errorLevel == ClxValidationError.LEVEL_WARNING) {
            sb.append("WARNING");
        } else {
            sb.append(errorLevel);
        }
        sb.append(": ");
        Iterator i = messageTexts.iterator();
        while (i.hasNext()) {
            sb.append(i.next());
        }
        return sb.toString();
    }

}
