package org.raldadex.clx.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.builder.ClxDOMBuilder;
import org.raldadex.clx.builder.ClxDOMHelper;
import org.raldadex.clx.builder.ClxDOMHelperNS;
import org.raldadex.clx.expr.ClxMacroDefinitions;
import org.raldadex.clx.expr.ClxRules;
import org.raldadex.common.UtilDOM;
import org.raldadex.xpath.XPathEngine;
import org.xml.sax.SAXException;

/**
 * Helper class for loading CLX rules and macro definitions.
 * <p>
 * The loader allows some extra configuration, like skipping rule headers and
 * non-namespaced tags.
 * 
 */
public class ClxLoader implements ClxMacroLoader {

    /**
     * Handed to every ClxDOMBuilder this loader creates.
     */
    protected final XPathEngine xpathEngine;

    /**
     * When true, the root must be in NS_CLIXML, and macro and report tags without a namespace are
     * refused. Only the constructor sets it.
     */
    protected boolean strictNS = false;

    /**
     * Copied into each builder when it is created, so a change only affects later loads.
     */
    protected boolean skipHeader = false;

    public ClxLoader(final XPathEngine xpathEngine) {
        this.xpathEngine = xpathEngine;
    }

    public ClxLoader(final XPathEngine xpathEngine, final boolean strictNS) {
        this.xpathEngine = xpathEngine;
        this.strictNS = strictNS;
    }

    /**
     * Controls if the&quot;header&quot; tag will be treated as rule (the
     * default case) or will be skipped. This property allows to configure this
     * behavior explicitly. By default this property is <b>false</b>.
     * 
     * @param skipHeader
     */
    public void setSkipHeader(final boolean skipHeader) {
        this.skipHeader = skipHeader;
    }

    /**
     * @see #setSkipHeader(boolean)
     *
     */
    public boolean isSkipHeader() {
        return skipHeader;
    }

    /**
     * Creates document builder according to the rules/macroDefinitions
     * content. Depending on the document root the builder with corresponding
     * helper is created. Document element name to be expected is specified in
     * the parameter.
     * 
     * @param root
     *            &quot;rules&quot; or &quot;macroDefinitions&quot; element.
     * @param rootElemName
     *            expected document element name.
     * 
     * @return document builder.
     * 
     * @throws ClxBuilderException
     *             if the root element name doesn't match the expected one.
     */
    protected ClxDOMBuilder createBuilder(final Element root,
            final String rootElemName) throws ClxBuilderException {
        final String rootNS = root.getNamespaceURI();
        ClxDOMBuilder builder;
        // Without strictNS, a root with no namespace is matched by getNodeName. getLocalName is
        // null on nodes parsed without namespace awareness, so it cannot be used here. A prefixed
        // name will not match this branch.
        if (!strictNS && UtilDOM.isEmptyNS(rootNS)
                && rootElemName.equals(root.getNodeName())) {
            builder = new ClxDOMBuilder(xpathEngine, ClxDOMHelper
                    .newInstance());
        }
        else if (ClxConstants.NS_CLIXML.equals(rootNS)
                && rootElemName.equals(root.getLocalName())) {
            // The namespaced helper is bound to the root's own namespace, which here always equals
            // NS_CLIXML.
            builder = new ClxDOMBuilder(xpathEngine, ClxDOMHelperNS
                    .newInstance(rootNS));

        }
        else if (!strictNS) {
            // The message depends on the mode: only strict mode names the required namespace.
            throw new ClxBuilderException("Root element must be "
                    + rootElemName, root.getNodeName());
        }
        else {
            throw new ClxBuilderException("Root element must be "
                    + rootElemName + " in namespace "
                    + ClxConstants.NS_CLIXML, root.getNodeName());
        }

        // These are set after the helper is chosen, so both kinds of builder get identical flags.
        builder.setAllowMacroNoNS(!strictNS);
        builder.setAllowReportNoNS(!strictNS);
        builder.setSkipHeader(skipHeader);

        return builder;
    }

    /**
     * Loads rules represented by XML DOM element
     * <code>rulesElem</code>(&lt;rules&gt;).
     * 
     * @param rulesElem
     *            XML element &lt;rules&gt; that represents CLX rules
     * 
     * @return rules object for the specified &lt;rules&gt; XML element
     * 
     * @throws ClxBuilderException
     *             exception when &lt;rules&gt; XML representation is not valid
     *             CLX markup
     */
    public ClxRules loadRules(final Element rulesElem)
            throws ClxBuilderException {

        // The root must be named exactly "rules", or createBuilder throws before any rule is
        // built.
        final ClxDOMBuilder builder = createBuilder(rulesElem, "rules");
        return builder.createRules(rulesElem);
    }

    /**
     * Loads rules represented by XML DOM document <code>clxDoc</code>. The
     * document element is passed to {@link #loadRules(Element)}.
     * 
     * @param clxDoc
     *            XML document that represents CLX rules
     * 
     * @return rules object for the &lt;rules&gt; document element
     * 
     * @throws ClxBuilderException
     *             exception when &lt;rules&gt; XML representation is not valid
     *             CLX markup
     */
    public ClxRules loadRules(final Document clxDoc) throws ClxBuilderException {
        return loadRules(clxDoc.getDocumentElement());
    }

    /**
     * Loads rules from the XML file specified by <code>file</code> .
     * 
     * @param file
     *            XML file contains CLX rules
     * 
     * @return rules object for the rules from the XML file specified by
     *         argument
     * 
     * @throws ClxBuilderException
     *             exception if specified file has not valid CLX root element or
     *             contains not valid CLX rules
     * @throws IOException
     *             exception if file <code>file</code> cannot be read
     */
    public ClxRules loadRules(final File file) throws ClxBuilderException,
            IOException {
        Document doc;
        try {
            // Parser setup errors and SAX errors are wrapped as ClxBuilderException. IOException
            // propagates unchanged.
            doc = UtilDOM.loadXMLusingJAXP(file);
        }
        catch (final ParserConfigurationException e) {
            throw new ClxBuilderException(
                    "JAXP XML parser is not properly configured", e);
        }
        catch (final SAXException e) {
            throw new ClxBuilderException("Not valid XML document", e);
        }
        return loadRules(doc);
    }

    /**
     * Loads rules from the specified input stream
     * 
     * @param is
     *            input stream that contains CLX rules
     * 
     * @return rules object for the rules from the input stream specified by
     *         argument
     * 
     * @throws ClxBuilderException
     *             exception if XML markup from the input stream has not valid
     *             CLX root element or valid CLX rules
     * @throws IOException
     */
    public ClxRules loadRules(final InputStream is) throws ClxBuilderException,
            IOException {
        Document doc;
        try {
            doc = UtilDOM.loadXMLusingJAXP(is);
        }
        catch (final ParserConfigurationException e) {
            throw new ClxBuilderException(
                    "JAXP XML parser is not properly configured", e);
        }
        catch (final SAXException e) {
            throw new ClxBuilderException("Not valid XML document", e);
        }
        return loadRules(doc);
    }

    /**
     * Loads rules from the XML document specified by URL
     * 
     * @param url
     *            URL that points to the CLX rules
     * 
     * @return rules object for the rules from the XML document specified by
     *         <code>url</code>
     * 
     * @throws ClxBuilderException
     *             exception
     *             <ul>
     *             <li>if the correspondent XML document has no valid CLX root
     *             element;
     *             <li>if correspondent XML document has no valid CLX rules.
     *             </ul>
     * 
     * @throws IOException
     *             exception if specified URL is invalid or the XML document
     *             specified by <code>url</code> cannot be loaded
     */
    public ClxRules loadRules(final String url) throws ClxBuilderException,
            IOException {
        // The stream is closed in finally, even when parsing fails. A failed close is only printed
        // to stderr, so it never replaces the result or the original exception.
        InputStream is = null;
        try {
            // A malformed URL raises MalformedURLException, which is an IOException, and reaches
            // the caller as such.
            is = new URL(url).openStream();
            return loadRules(is);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (final Exception e) {
                    System.err.println("Unable to close stream");
                }
            }
        }
    }

    /**
     * The root must be named exactly "macroDefinitions".
     */
    public ClxMacroDefinitions loadMacroDefinitions(
            final Element macroDefElem) throws ClxBuilderException {

        final ClxDOMBuilder builder = createBuilder(macroDefElem,
                "macroDefinitions");
        return builder.createMacroDefinitions(macroDefElem);
    }

    public ClxMacroDefinitions loadMacroDefinitions(final Document doc)
            throws ClxBuilderException {
        return loadMacroDefinitions(doc.getDocumentElement());
    }

    public ClxMacroDefinitions loadMacroDefinitions(final File file)
            throws ClxBuilderException, IOException {
        Document doc;
        try {
            doc = UtilDOM.loadXMLusingJAXP(file);
        }
        catch (final ParserConfigurationException e) {
            throw new ClxBuilderException(
                    "JAXP XML parser is not properly configured", e);
        }
        catch (final SAXException e) {
            throw new ClxBuilderException("Not valid XML document", e);
        }
        return loadMacroDefinitions(doc);
    }

    public ClxMacroDefinitions loadMacroDefinitions(final InputStream is)
            throws ClxBuilderException, IOException {
        Document doc;
        try {
            doc = UtilDOM.loadXMLusingJAXP(is);
        }
        catch (final ParserConfigurationException e) {
            throw new ClxBuilderException(
                    "JAXP XML parser is not properly configured", e);
        }
        catch (final SAXException e) {
            throw new ClxBuilderException("Not valid XML document", e);
        }
        return loadMacroDefinitions(doc);
    }

    /**
     * This is the overload ClxMacroLoader requires; ClxValidatorFactory calls it once per macros
     * URL found in the rules.
     */
    public ClxMacroDefinitions loadMacroDefinitions(final String url)
            throws ClxBuilderException, IOException {
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            return loadMacroDefinitions(is);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (final Exception e) {
                    System.err.println("Unable to close stream");
                }
            }
        }
    }
}
