package org.raldadex.clx.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.expr.ClxRules;
import org.raldadex.common.XdvErrorLevelSet;
import org.raldadex.common.XdvValidationError;
import org.raldadex.common.XdvValidationException;
import org.raldadex.common.XdvValidator;
import org.raldadex.xpath.XPathEngine;

/**
 * <code>ClxValidator</code> is class that holds rules represented by
 * <code>clxRules</code> instance, and validates DOM documents with this rules.
 * DOM documents for which the validation is performed have associated XPath
 * engine type, which is reported by
 * {@link org.raldadex.xpath.XPathEngine#getDocumentClass()}. The associated
 * XPathEngine is specified in the constructor method. If document passed to
 * {@link ClxValidator#validate(Object)
 * ClxValidator.validate(annotatedDocument)} method is not instance of one
 * supported by defined XPathEngine, <code>XdvValidationException</code> will be
 * thrown.
 */
public class ClxValidator implements XdvValidator {

    /**
     * Both are fixed at construction. Each validate call builds its own ClxExecutionContext, so no
     * per-document state is held here.
     */
    protected final XPathEngine xpathEngine;

    protected final ClxRules rules;

    public ClxValidator(final XPathEngine xpathEngine, final ClxRules rules) {
        this.xpathEngine = xpathEngine;
        this.rules = rules;
    }

    /**
     * Returns the rules used for validation.
     * 
     * @return the rules object for the underly validator.
     */
    public ClxRules getRules() {
        return rules;
    }

    /**
     * Returns the class of the document that is supported by this validator.
     * The document provided to one of the <code>validate</code> method must be
     * instance of this class (or its subclass). This value is defined by
     * <code>XPathEngine</code> instance provided for the constructor.
     * 
     * @return the class of the supported document type
     */
    public Class getDocumentClass() {
        return xpathEngine.getDocumentClass();
    }

    /**
     * Throws unless the document is an instance of the engine's document class. null fails
     * isInstance and is reported as "null" rather than causing a NullPointerException.
     */
    private void checkDocumentClass(final Object document)
            throws XdvValidationException {
        if (!this.getDocumentClass().isInstance(document)) throw new XdvValidationException(
                "Document type "
                        + (document == null ? "null" : document.getClass()
                                .getName())
                        + " is not supported. "
                        + this.getDocumentClass().getName() + " required");
    }

    /**
     * Validates the source document using specified <code>errorSet</code>.
     * Use the {@link #validateDeep} function to prepare complex report.
     * 
     * @param document
     *            document to be validated
     * @param errorSet
     *            set of errors to be handled by the validation
     * @return true if document is valid, false - otherwise.
     * @throws XdvValidationException
     *             exception in the case when a runtime error occurs
     */
    public boolean validate(final Object document,
            final XdvErrorLevelSet errorSet) throws XdvValidationException {

        // The type check comes first, so rules never run against a document the engine cannot
        // query.
        checkDocumentClass(document);

        final ClxExecutionContext cntx = new ClxExecutionContext(xpathEngine,
                document);
        // Returns true when the rules report no error of a level in errorSet.
        return this.rules.execute(cntx, errorSet);
    }

    /**
     * Validates the source document using specified <code>errorSet</code> and
     * reports a single error. Use the {@link #validateDeep} function to
     * prepare complex report.
     * 
     * @param document
     *            document to be validated.
     * @param errorSet
     *            set of errors to be handled by the validation.
     * @return the error object or <code>null</code> if document is valid.
     * @throws XdvValidationException
     *             exception in the case when a runtime error occurs.
     */
    public XdvValidationError validateSimple(final Object document,
            final XdvErrorLevelSet errorSet) throws XdvValidationException {

        checkDocumentClass(document);

        final ClxExecutionContext cntx = new ClxExecutionContext(xpathEngine,
                document);

        // Returns the error reported by executeSimple, or null when the document is valid.
        return this.rules.executeSimple(cntx, errorSet);
    }

    /**
     * Validates the source document using specified <code>errorSet</code> and
     * collects all reported errors.
     * 
     * @param document
     *            document to be validated.
     * @param errorSet
     *            set of errors to be handled by the validation.
     * @return the collection of <code>XdvValidationError</code> objects
     *         raised during the validation.
     * @throws XdvValidationException
     *             exception in the case when a runtime error occurs.
     */
    public Collection validateDeep(final Object document,
            final XdvErrorLevelSet errorSet) throws XdvValidationException {

        checkDocumentClass(document);

        final ClxExecutionContext cntx = new ClxExecutionContext(xpathEngine,
                document);
        // A new list per call, filled by executeDeep and handed to the caller. An empty list means
        // no error in the levels of errorSet.
        final List errors = new ArrayList();
        this.rules.executeDeep(cntx, errors, errorSet);
        return errors;
    }

    /**
     * Essentially executes
     * <code>{@link #validate(Object,XdvErrorLevelSet)
     * validate(document, XdvErrorLevelSet.ALL)}</code>
     * 
     * @param document
     *            document to be validated.
     * 
     * @return true if document is valid, false - otherwise.
     */
    public boolean validate(final Object document) throws XdvValidationException {
        // ALL selects every error level.
        return validate(document, XdvErrorLevelSet.ALL);
    }

    /**
     * Essentially executes
     * <code>{@link #validateSimple(Object,XdvErrorLevelSet)
     * validateSimple(document, XdvErrorLevelSet.ALL)}</code>
     * 
     * @param document
     *            document to be validated.
     * 
     * @return the error object or <code>null</code> if document is valid.
     */
    public XdvValidationError validateSimple(final Object document)
            throws XdvValidationException {
        return validateSimple(document, XdvErrorLevelSet.ALL);
    }

    /**
     * Essentially executes
     * <code>{@link #validateDeep(Object,XdvErrorLevelSet)
     * validateDeep(document, XdvErrorLevelSet.ALL)}</code>
     * 
     * @param document
     *            document to be validated.
     * 
     * @return the collection of <code>XdvValidationError</code> objects
     *         raised during the validation.
     */
    public Collection validateDeep(final Object document)
            throws XdvValidationException {
        return validateDeep(document, XdvErrorLevelSet.ALL);
    }

}
