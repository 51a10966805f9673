package org.raldadex.clx.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.clx.expr.ClxMacroDefinitions;
import org.raldadex.clx.expr.ClxRules;
import org.raldadex.clx.extension.ClxExtMacroCall;
import org.raldadex.clx.extension.ClxExtMacroCallPostPrep;
import org.raldadex.clx.operator.ClxOperatorCall;
import org.raldadex.clx.operator.ClxOperatorCallPostPrep;
import org.raldadex.clx.operator.ClxOperatorDefFactory;
import org.raldadex.clx.operator.ClxXPathCondition;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.jaxen.JaxenXPathEngine;

/**
 * Builds validators. It loads the rules, loads each macro definitions URL they reference, then
 * binds the macro calls and operator calls before wrapping them in a ClxValidator.
 */
public class ClxValidatorFactory {

    protected final XPathEngine xpathEngine;

    /**
     * Operators keyed by name. A later registration under the same name replaces the earlier one.
     * Only registrations made before createValidator affect that validator.
     */
    protected final Map operators = new HashMap();

    protected final ClxLoader rulesLoader;

    /**
     * Set only by the constructors.
     */
    protected ClxMacroLoader macrosLoader;

    public ClxValidatorFactory() {
        // Uses Jaxen as the XPath engine by default.
        this(new JaxenXPathEngine());
    }

    public ClxValidatorFactory(final XPathEngine xpathEngine) {
        this.xpathEngine = xpathEngine;
        rulesLoader = new ClxLoader(this.xpathEngine);
        registerOperator(ClxXPathCondition.getFactory());
        // The factory skips rule headers by default, whereas a bare ClxLoader defaults to false.
        rulesLoader.setSkipHeader(true);

        /*
         * By default load macro definitions from XML files directly
         */
        final ClxLoader macros = new ClxLoader(this.xpathEngine);
        // Macro definitions get their own loader, so setSkipRuleHeader never changes how macros
        // are loaded.
        macros.setSkipHeader(true);
        macrosLoader = macros;
    }

    public ClxValidatorFactory(final XPathEngine xpathEngine,
            final ClxMacroLoader macrosLoader) {
        this.xpathEngine = xpathEngine;
        rulesLoader = new ClxLoader(this.xpathEngine);
        registerOperator(ClxXPathCondition.getFactory());
        rulesLoader.setSkipHeader(true);

        // The supplied macro loader is used as it is; its header handling is up to the caller.
        this.macrosLoader = macrosLoader;
    }

    /**
     * @see ClxLoader#isSkipHeader()
     */
    public boolean isSkipRuleHeader() {
        return rulesLoader.isSkipHeader();
    }

    /**
     * @see ClxLoader#setSkipHeader(boolean)
     * 
     * @param skipHeader
     */
    public void setSkipRuleHeader(final boolean skipHeader) {
        rulesLoader.setSkipHeader(skipHeader);
    }

    /**
     * Register an operator that will be used by the rules of this validator
     * factory under the operator's own name.
     * 
     * @param operator
     *            the definition of the public operator.
     */
    public void registerOperator(final ClxOperatorDefFactory operator) {
        // Registered under operator.getName(); a name already present is replaced.
        operators.put(operator.getName(), operator);
    }

    /**
     * Register an operator that will be used by this validator factory. If the
     * operator with the same name already exists, it will be replaced with the
     * new one.
     * 
     * @param name
     *            the name under which the operator must be registered
     * @param operator
     *            the definition of the public operator
     */
    public void registerOperator(final String name,
            final ClxOperatorDefFactory operator) {
        operators.put(name, operator);
    }

    /**
     * Binds each macro call to its definition by name. Calls that are not ClxExtMacroCallPostPrep
     * are left alone. Calls already ready are skipped, so preparing twice is harmless. An unknown
     * name passes null to postPrepare.
     */
    private void prepareMacros(final Collection macroCalls, final Map macroMap)
            throws ClxBuilderException {

        final Iterator i = macroCalls.iterator();
        while (i.hasNext()) {
            final ClxExtMacroCall call = (ClxExtMacroCall) i.next();
            if (call instanceof ClxExtMacroCallPostPrep) {
                final ClxExtMacroCallPostPrep toPrep = (ClxExtMacroCallPostPrep) call;
                if (toPrep.isReady()) continue;
                toPrep.postPrepare((ClxMacro) macroMap.get(toPrep
                        .getMacroName()));
            }
        }
    }

    /**
     * Binds each operator call to the registered factory of that name and the factory's XPath
     * engine. Ready calls are skipped, and an unknown name passes null to postPrepare.
     */
    private void prepareOperators(final Collection operatorCalls,
            final Map operatorMap) throws ClxBuilderException {

        final Iterator i = operatorCalls.iterator();
        while (i.hasNext()) {
            final ClxOperatorCall call = (ClxOperatorCall) i.next();
            if (call instanceof ClxOperatorCallPostPrep) {
                final ClxOperatorCallPostPrep toPrep = (ClxOperatorCallPostPrep) call;

                if (toPrep.isReady()) continue;

                toPrep.postPrepare(
                        (ClxOperatorDefFactory) operatorMap.get(toPrep
                                .getOperatorName()), xpathEngine);
            }
        }
    }

    protected ClxValidator createValidator(final ClxRules rules)
            throws ClxBuilderException {

        // Collects the macros of every definitions file. putAll lets a later URL replace a
        // same-named macro from an earlier one.
        final Map macros = new HashMap();
        final Iterator i = rules.getMacrosURL().iterator();
        while (i.hasNext()) {
            final String url = (String) i.next();
            ClxMacroDefinitions macroDefs;
            try {
                macroDefs = macrosLoader.loadMacroDefinitions(url);
            }
            catch (final IOException e) {
                // IOException from a macro source is wrapped, so this method throws only
                // ClxBuilderException.
                throw new ClxBuilderException("Error while loading macros from "
                        + url, e);
            }
            // Macro calls inside a definitions file are resolved only against that file's own
            // macros, not against earlier files. Their operator calls use the factory's registry.
            prepareMacros(macroDefs.getMacroCalls(), macroDefs.getMacroMap());
            prepareOperators(macroDefs.getOperatorCalls(), operators);

            macros.putAll(macroDefs.getMacroMap());
        }

        // Rule-level macro calls are bound only after every definitions file has been merged, so
        // any loaded file can supply them.
        prepareMacros(rules.getMacroCalls(), macros);
        prepareOperators(rules.getOperatorCalls(), operators);

        // The rules are handed over with their calls already bound; nothing is resolved at
        // validation time.
        return new ClxValidator(xpathEngine, rules);
    }

    /**
     * Creates run-time validator from the rules represented by
     * <code>rulesElem</code> DOM element and presumably referenced macros
     * definitions.
     * 
     * @param rulesElem
     *            XML DOM element rules
     * 
     * @return validator instance for the rules from the specified XML DOM
     *         element
     * 
     * @throws ClxBuilderException
     *             exception if:
     *             <ul>
     *             <li>the specified XML element is not a valid rules XML
     *             element
     *             <li>the specified XML elemen is not valid CLX markup</li>
     *             <li>one of the macro definitions referenced in the rules
     *             cannot be loaded</li>
     *             </ul>
     */
    public ClxValidator createValidator(final Element rulesElem)
            throws ClxBuilderException {
        // The element's name must be "rules" and must satisfy the loader's namespace rules.
        return createValidator(rulesLoader.loadRules(rulesElem));
    }

    /**
     * Creates run-time validator from the rules represented by
     * <code>clxDoc</code> DOM document and presumably referenced macros
     * definitions.
     * 
     * @param clxDoc
     *            XML DOM document contains rules
     * @return validator instance that represents validation logic for the rules
     *         from the DOM documents
     * 
     * @throws ClxBuilderException
     *             exception if
     *             <ul>
     *             <li>the specified XML document is not a valid CLX markup
     *             (root element must be &quot;rules&quot;)</li>
     *             <li>root element is valid CLX markup, but rules are
     *             invalid</li>
     *             <li>one of the referenced macro definitions cannot be
     *             loaded</li>
     *             </ul>
     */
    public ClxValidator createValidator(final Document clxDoc)
            throws ClxBuilderException {
        return createValidator(rulesLoader.loadRules(clxDoc));
    }

    /**
     * Creates run-time validator from the rules represented by XML file
     * contains rules with references to macros definitions.
     * 
     * @param file
     *            XML contains rules
     * @return validator instance that represents validation logic for the rules
     *         from the DOM documents
     * 
     * @throws ClxBuilderException
     *             exception if
     *             <ul>
     *             <li>the specified XML file contains not a valid XML markup
     *             (root element must be &quot;rules&quot;)</li>
     *             <li>root element is valid CLX markup, but rules are
     *             invalid</li>
     *             </ul>
     * @throws IOException
     *             when exception to acceess given file's content occurs
     */
    public ClxValidator createValidator(final File file)
            throws ClxBuilderException, IOException {
        return createValidator(rulesLoader.loadRules(file));
    }

    /**
     * Created run-time validator from the rules represented by XML markup
     * provided by <code>InputStream</code> contains rules with references to
     * macros definitions.
     * 
     * @param is
     *            input stream channel for local or remote location of XML file
     *            contains rules
     * @return validator instance that represents validation logic for the rules
     *         from the DOM documents
     * 
     * @throws ClxBuilderException
     *             exception if
     *             <ul>
     *             <li>the specified input stream contains not valid XML markup
     *             </li>
     *             <li>the specified input stream contains not a valid XML
     *             markup (root element must be &quot;rules&quot;)</li>
     *             <li>root element is valid CLX markup, but rules are
     *             invalid</li>
     *             </ul>
     * @throws IOException
     *             when exception to acceess given location of file occurs
     */
    public ClxValidator createValidator(final InputStream is)
            throws ClxBuilderException, IOException {
        return createValidator(rulesLoader.loadRules(is));
    }

    /**
     * Created run-time validator from the rules represented by XML file
     * referenced by URL with XML markup contains rules with references to
     * macros definitions.
     * 
     * @param url
     *            URL pointing to local or remote location of XML file contains
     *            rules
     * @return validator instance that represents validation logic for the rules
     *         from the DOM documents
     * 
     * @exception ClxBuilderException
     *                exception if
     *                <ul>
     *                <li>the XML document that URL points to has not a valid
     *                XML markup (root element must be &quot;rules&quot;)</li>
     *                <li>root element is valid CLX markup, but rules are
     *                invalid</li>
     *                </ul>
     * @exception IOException
     *                exception when URL is invalid or an error has occured
     *                while reading from the URL
     */
    public ClxValidator createValidator(final String url)
            throws ClxBuilderException, IOException {
        // The URL is opened by the rules loader. Macro URLs inside the rules are then loaded
        // through macrosLoader.
        return createValidator(rulesLoader.loadRules(url));
    }

}
