package org.raldadex.clx.base;

import org.raldadex.clx.expr.ClxRule;
import org.raldadex.common.XdvErrorLevelSet;
import org.raldadex.common.XdvValidationError;

/**
 * One validation error. The level is fixed at construction, and only the first reported node is
 * kept.
 */
public class ClxValidationError implements XdvValidationError {

    private final int level;

    private final String message;

    private ClxRule rule = null;

    private Object node = null;

    private Class documentType = null;

    /**
     * Constructs a new simple error validation with error level 1.
     * 
     * @param message
     *            the individual error message.
     */
    public ClxValidationError(final String message) {
        this.message = message;
        // LEVEL_ERROR is assigned directly, without the XdvErrorLevelSet.ALL check that the
        // two-argument constructor applies.
        this.level = LEVEL_ERROR;
    }

    /**
     * Constructs a new simple error validation.
     * 
     * @param level
     *            a valid XDV error level.
     * @param message
     *            the individual error message.
     * 
     * @throws IndexOutOfBoundsException
     *             if the <code>level</code> is not a valid XDV error level.
     */
    public ClxValidationError(final int level, final String message) {
        // Validity is decided by XdvErrorLevelSet.ALL. The message text names 1 and 2, so keep it
        // in line with the contents of ALL.
        if (!XdvErrorLevelSet.ALL.contains(level)) {
            throw new IndexOutOfBoundsException("Value must be 1 or 2, not "
                    + level);
        }
        this.message = message;
        this.level = level;
    }

    /**
     * Returns the class instance that corresponds with the root document node
     * type from which this error was made.
     * 
     * @return the class of the root document node.
     */
    public Class getDocumentType() {
        return documentType;
    }

    /**
     * Sets the document type.
     * 
     * @param documentType
     */
    public void setDocumentType(final Class documentType) {
        this.documentType = documentType;
    }

    /**
     * Returns the CLX rule that trigger this error.
     * 
     * @return
     */
    public ClxRule getRule() {
        return rule;
    }

    /**
     * Sets the rule, which cause this validation error.
     * 
     * @param rule
     */
    public void setRule(final ClxRule rule) {
        this.rule = rule;
    }

    /**
     * Returns the first node that corresponds with the error. The node type
     * depends on the document node type.
     * 
     * @return the first node that corresponds with the validation error.
     */
    public Object getNode() {
        return node;
    }

    /**
     * Adds another node into error node list. Since the error typically related
     * to a single node, this method does add the errorNode only if no node
     * previuosly added.
     * 
     * @param errorNode
     *            the node that cause this error.
     */
    public void addNode(final Object errorNode) {
        // The first non-null node wins and later calls are ignored. Passing null while no node is
        // set leaves the next node free to be taken.
        if (node == null) node = errorNode;
    }

    /**
     * Returns the message level. The level could be LEVEL_ERROR or
     * LEVEL_WARNING.
     * 
     * @return the level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Returns the error message related to this error.
     * 
     * @return the error message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the first node that cause this error.
     * 
     * @return the first node that cause this error.
     */
    public Object getCause() {
        // Returns the same node as getNode.
        return node;
    }

    /**
     * Returns the defined document type of the document. The type is
     * documentType property.
     * 
     * @return the document type of validated document.
     */
    public Object getCauseType() {
        // Returns documentType, typed as Object.
        return documentType;
    }
}
