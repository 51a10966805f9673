/*
 * Walks a parsed CLX rules or macro definitions element from the top down and builds the matching
 * expression objects, compiling every XPath attribute through the given engine as it goes.
 * createRules and createMacroDefinitions are the entry points, and each first calls startDocument,
 * which rebuilds the extension helpers from the current flags and starts fresh call lists.
 * Formulas are built recursively by createFormula, which dispatches on the element name. For macro
 * and operator calls it appends the new call object to the shared lists, which are handed to the
 * result at the end. Builder errors carry a simple element or attribute path.
 */
package org.raldadex.clx.builder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.raldadex.clx.base.ClxConstants;
import org.raldadex.clx.expr.ClxAnd;
import org.raldadex.clx.expr.ClxEqual;
import org.raldadex.clx.expr.ClxExists;
import org.raldadex.clx.expr.ClxForAll;
import org.raldadex.clx.expr.ClxFormula;
import org.raldadex.clx.expr.ClxFormulaTrue;
import org.raldadex.clx.expr.ClxGreater;
import org.raldadex.clx.expr.ClxGreaterOrEqual;
import org.raldadex.clx.expr.ClxHeader;
import org.raldadex.clx.expr.ClxIff;
import org.raldadex.clx.expr.ClxImplies;
import org.raldadex.clx.expr.ClxKey;
import org.raldadex.clx.expr.ClxLess;
import org.raldadex.clx.expr.ClxLessOrEqual;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.clx.expr.ClxMacroDefinitions;
import org.raldadex.clx.expr.ClxNot;
import org.raldadex.clx.expr.ClxNotEqual;
import org.raldadex.clx.expr.ClxOr;
import org.raldadex.clx.expr.ClxRule;
import org.raldadex.clx.expr.ClxRules;
import org.raldadex.clx.expr.ClxSame;
import org.raldadex.clx.expr.ClxVariable;
import org.raldadex.clx.extension.ClxExtErrorMessageText;
import org.raldadex.clx.extension.ClxExtErrorMessageXPath;
import org.raldadex.clx.extension.ClxExtErrorReport;
import org.raldadex.clx.extension.ClxExtMacroCallPostPrep;
import org.raldadex.clx.operator.ClxOperatorCallPostPrep;
import org.raldadex.clx.operator.ClxOperatorParam;
import org.raldadex.common.UtilDOM;
import org.raldadex.common.XdvValidationError;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;

/**
 * Turns a CLX rules or macro definitions DOM element into objects. CLX elements are read through
 * the helper given to the constructor; macro and report elements through helpers bound to their
 * own namespaces. Every macro call and operator call made while building one document is recorded,
 * so ClxValidatorFactory can bind them afterwards.
 */
public class ClxDOMBuilder {

    /**
     * Helper for an extension namespace, which may also take elements with no namespace. The name
     * of an element is its local name, or its node name where the DOM has none.
     */
    private static class ExtensionHelper extends ClxDOMHelper {
        /**
         * The namespace this helper accepts; allowNoNS also lets in elements whose namespace is
         * null or empty, as UtilDOM.isNS tests.
         */
        private final String nsURI;
        private final boolean allowNoNS;

        ExtensionHelper(String nsURI, boolean allowNoNS) {
            this.nsURI = nsURI;
            this.allowNoNS = allowNoNS;
        }

        public boolean isNS(String namespaceURI) {
            return UtilDOM.isNS(namespaceURI, nsURI, allowNoNS);
        }

        public String getNodeName(Node node) {
            return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        }
    }

    /**
     * Connectives that take exactly two child formulas; createFormula tests membership first and
     * then picks the class by name, so the last entry, iff, is the fall-through case.
     */
    private static final List BINARY_OPERATORS = Arrays.asList(new String[] {
        ClxConstants.TAG_AND, ClxConstants.TAG_OR, ClxConstants.TAG_IMPLIES, ClxConstants.TAG_IFF});

    /**
     * Comparisons whose two operands are the XPath attributes op1 and op2, not child formulas;
     * same is the fall-through case in createFormula.
     */
    private static final List BINARY_PREDICATES = Arrays.asList(new String[] {
        ClxConstants.TAG_EQUAL, ClxConstants.TAG_NOTEQUAL, ClxConstants.TAG_LESS,
        ClxConstants.TAG_LESSOREQUAL, ClxConstants.TAG_GREATER, ClxConstants.TAG_GREATEROREQUAL,
        ClxConstants.TAG_SAME});

    protected final XPathEngine xpathEngine;

    protected final ClxDOMHelper helper;

    /**
     * Copied into macroHelper only at the next startDocument, but also passed straight to
     * getChildrenWithNS on every formula-count check.
     */
    protected boolean allowMacroNoNS = false;

    /**
     * Copied into reportHelper at the next startDocument, so a change takes effect for the next
     * document built.
     */
    protected boolean allowReportNoNS = false;

    /**
     * Read on each createHeader call, for rules and macro definitions alike.
     */
    protected boolean skipHeader = false;

    /**
     * Made anew at the start of each document, from the flags set then.
     */
    private ClxDOMHelper macroHelper;

    private ClxDOMHelper reportHelper;

    /**
     * Every macro call built for the current document, in the order met; the list itself is handed
     * to the result, not a copy.
     */
    private List macroCalls;

    /**
     * Every operator call built for the current document, those inside macro outputs included, in
     * the order met.
     */
    private List operatorCalls;

    /**
     * helper reads the CLX elements and attributes, and xpathEngine compiles every XPath attribute
     * the builder meets.
     */
    public ClxDOMBuilder(XPathEngine xpathEngine, ClxDOMHelper helper) {
        this.xpathEngine = xpathEngine;
        this.helper = helper;
    }

    public void setAllowMacroNoNS(boolean allowMacroNoNS) {
        this.allowMacroNoNS = allowMacroNoNS;
    }

    public void setAllowReportNoNS(boolean allowReportNoNS) {
        this.allowReportNoNS = allowReportNoNS;
    }

    /**
     * When set, headers are not read and every rule gets an empty header.
     */
    public void setSkipHeader(boolean skipHeader) {
        this.skipHeader = skipHeader;
    }

    /**
     * New lists rather than cleared ones, so the lists already handed to an earlier ClxRules or
     * ClxMacroDefinitions are not emptied by the next build; because these fields are shared,
     * builds on one instance must not overlap.
     */
    private void startDocument() {
        macroHelper = new ExtensionHelper(ClxConstants.NS_EXT_MACRO, allowMacroNoNS);
        reportHelper = new ExtensionHelper(ClxConstants.NS_EXT_REPORT, allowReportNoNS);
        macroCalls = new ArrayList();
        operatorCalls = new ArrayList();
    }

    /**
     * Builds the rules of a &lt;rules&gt; element: its macros references, variables, keys and
     * rules. Other children are ignored.
     */
    public ClxRules createRules(Element rulesElem) throws ClxBuilderException {
        // Must run before anything else, because the formula builders below use macroHelper,
        // reportHelper and the call lists.
        startDocument();
        List macrosURL = new ArrayList();
        // Each kind is read in its own pass, so each list follows the children of that kind and
        // not their position among other kinds.
        Iterator i = helper.getChildren(rulesElem, ClxConstants.TAG_MACROS).iterator();
        while (i.hasNext()) {
            macrosURL.add(createMacrosURL((Element) i.next()));
        }
        List variables = new ArrayList();
        i = helper.getChildren(rulesElem, ClxConstants.TAG_VARIABLE).iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            // The XPath is compiled now, so one bad variable fails the whole build with a path
            // such as /rules/variable/@xpath.
            variables.add(new ClxVariable(helper.getAttrValueNoEmpty(e, ClxConstants.ATTR_ID),
                    createExpression(e, ClxConstants.ATTR_XPATH)));
        }
        List keys = new ArrayList();
        i = helper.getChildren(rulesElem, ClxConstants.TAG_KEY).iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            keys.add(new ClxKey(helper.getAttrValueNoEmpty(e, ClxConstants.ATTR_NAME),
                    createExpression(e, ClxConstants.ATTR_MATCH),
                    createExpression(e, ClxConstants.ATTR_USE)));
        }
        ClxRules rules = new ClxRules(macrosURL, variables, keys);
        i = helper.getChildren(rulesElem, ClxConstants.TAG_RULE).iterator();
        while (i.hasNext()) {
            rules.addRule(createRule((Element) i.next()));
        }
        // Set after the rule loop, because the lists are only filled while the rules are built.
        rules.setMacroCalls(macroCalls);
        rules.setOperatorCalls(operatorCalls);
        return rules;
    }

    /**
     * Builds the macros of a &lt;macroDefinitions&gt; element.
     */
    public ClxMacroDefinitions createMacroDefinitions(Element macroDefElem)
            throws ClxBuilderException {
        startDocument();
        // The header is built before the macros; with skipHeader set it is empty.
        ClxMacroDefinitions macroDefs = new ClxMacroDefinitions(createHeader(macroDefElem));
        Iterator i = helper.getChildren(macroDefElem, ClxConstants.TAG_MACRO).iterator();
        while (i.hasNext()) {
            Element macroElem = (Element) i.next();
            // LinkedHashSet keeps parameter names in declaration order and drops a repeated name,
            // so params v and w give [v, w], and v twice gives [v].
            Set params = new LinkedHashSet();
            Iterator p = helper.getChildren(macroElem, ClxConstants.TAG_PARAM).iterator();
            while (p.hasNext()) {
                params.add(helper.getAttrValueNoEmpty((Element) p.next(), ClxConstants.ATTR_NAME));
            }
            // Without an output element the macro cannot be built; the error path names the macro
            // element, such as /macroDefinitions/macro.
            Element output = helper.getFirstOne(macroElem, ClxConstants.TAG_OUTPUT);
            if (output == null) {
                throw new ClxBuilderException("Element " + ClxConstants.TAG_OUTPUT + " expected",
                        UtilDOM.getSimplePath(macroElem));
            }
            // The output must hold exactly one formula, which becomes the macro's body.
            List formulas = createFormulas(output, 1, 1);
            macroDefs.addMacro(new ClxMacro(
                    helper.getAttrValueNoEmpty(macroElem, ClxConstants.ATTR_NAME), params,
                    (ClxFormula) formulas.get(0)));
        }
        macroDefs.setMacroCalls(macroCalls);
        macroDefs.setOperatorCalls(operatorCalls);
        return macroDefs;
    }

    /**
     * A relative href is resolved against the element's base URI when it has one.
     */
    private String createMacrosURL(Element macrosElem) throws ClxBuilderException {
        String href = helper.getAttrValueNoEmpty(macrosElem, ClxConstants.ATTR_HREF);
        // A document parsed from a file has the file's URI as base; one parsed from a stream has
        // none, so its href stays as written.
        String base = macrosElem.getBaseURI();
        if (base == null) {
            return href;
        }
        try {
            // With base file:/tmp/x/rules.xml and href m.xml this gives file:/tmp/x/m.xml; an
            // absolute href replaces the base entirely.
            return new URL(new URL(base), href).toExternalForm();
        } catch (MalformedURLException e) {
            // Raised when the base, or the reference built from it, is not a URL Java can parse,
            // such as one with an unknown scheme; the path ends in /@href.
            throw new ClxBuilderException("Invalid macros reference " + href,
                    UtilDOM.getSimplePath(macrosElem) + "/@" + ClxConstants.ATTR_HREF, e);
        }
    }

    private ClxRule createRule(Element ruleElem) throws ClxBuilderException {
        String id = helper.getAttrValueNoEmpty(ruleElem, ClxConstants.ATTR_ID);
        // Only the exact text true disables the rule; a missing attribute defaults to false, and
        // values such as TRUE or 1 leave it enabled.
        boolean disabled = "true".equals(helper.getAttrValue(ruleElem, ClxConstants.ATTR_DISABLED, "false"));
        ClxHeader header = createHeader(ruleElem);
        // The id is passed so the default report message can name the rule.
        ClxExtErrorReport report = createReport(ruleElem, id);

        // The formula is every element child but the header and the error report.
        List formulaElems = new ArrayList();
        // Leaving header and report out keeps them from counting toward the single formula;
        // elements of any other namespace do count, and they then fail as unknown formulas.
        NodeList nl = ruleElem.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && !isElement(helper, n, ClxConstants.TAG_HEADER)
                    && !isElement(reportHelper, n, ClxConstants.TAG_EXT_ERRORREPORT)) {
                formulaElems.add(n);
            }
        }
        // Exactly one formula: zero or two children fail at the rule's path before any of them is
        // built.
        List formulas = createFormulas(ruleElem, formulaElems, 1, 1);
        return new ClxRule(id, disabled, header, report, (ClxFormula) formulas.get(0));
    }

    private ClxHeader createHeader(Element parent) throws ClxBuilderException {
        // Checked before any header is looked for, so with the flag set a header element is never
        // read at all.
        if (skipHeader) {
            return new ClxHeader();
        }
        Element headerElem = helper.getFirstOne(parent, ClxConstants.TAG_HEADER);
        if (headerElem == null) {
            return new ClxHeader();
        }
        return new ClxHeader(getTexts(headerElem, ClxConstants.TAG_AUTHOR),
                getTexts(headerElem, ClxConstants.TAG_DESCRIPTION),
                getTexts(headerElem, ClxConstants.TAG_COMMENT));
    }

    /**
     * Each matching child gives its whole text content, descendants included, trimmed at both
     * ends, so <author> Ann </author> yields Ann.
     */
    private List getTexts(Element parent, String tagName) {
        List texts = new ArrayList();
        Iterator i = helper.getChildren(parent, tagName).iterator();
        while (i.hasNext()) {
            texts.add(((Element) i.next()).getTextContent().trim());
        }
        return texts;
    }

    private ClxExtErrorReport createReport(Element ruleElem, String id) throws ClxBuilderException {
        Element reportElem = reportHelper.getFirstOne(ruleElem, ClxConstants.TAG_EXT_ERRORREPORT);
        if (reportElem == null) {
            // The only message part is Rule <id> failed; the rule with id macro gets Rule macro
            // failed.
            return new ClxExtErrorReport("Rule " + id + " failed");
        }

        int level = XdvValidationError.LEVEL_ERROR;
        Element levelElem = reportHelper.getFirstOne(reportElem, ClxConstants.TAG_EXT_ERRORLEVEL);
        if (levelElem != null) {
            // Whitespace around the level is ignored but case is not, and any text other than the
            // two allowed values, say FATAL, fails at the errorLevel element's path.
            String text = levelElem.getTextContent().trim();
            if (ClxConstants.VAL_ERRORLEVEL_WARNING.equals(text)) {
                level = XdvValidationError.LEVEL_WARNING;
            } else if (!ClxConstants.VAL_ERRORLEVEL_ERROR.equals(text)) {
                throw new ClxBuilderException("Error level must be " + ClxConstants.VAL_ERRORLEVEL_ERROR
                        + " or " + ClxConstants.VAL_ERRORLEVEL_WARNING + ", not " + text,
                        UtilDOM.getSimplePath(levelElem));
            }
        }

        // Text is kept as written, so the spaces around a valueOf stay in the message.
        List messageTexts = new ArrayList();
        Element messageElem = reportHelper.getFirstOne(reportElem, ClxConstants.TAG_EXT_ERRORMESSAGE);
        if (messageElem != null) {
            // Children are taken in order: text and CDATA become literal parts, valueOf becomes a
            // compiled XPath part with its optional error attribute, and anything else, such as
            // comments or other elements, is dropped. Item <valueOf xpath='$i/@id'/> bad gives the
            // parts "Item ", $i/@id and " bad".
            NodeList nl = messageElem.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                    messageTexts.add(new ClxExtErrorMessageText(n.getNodeValue()));
                } else if (isElement(reportHelper, n, ClxConstants.TAG_EXT_VALUEOF)) {
                    messageTexts.add(new ClxExtErrorMessageXPath(
                            createExpression((Element) n, ClxConstants.ATTR_XPATH),
                            helper.getAttrValue((Element) n, ClxConstants.ATTR_ERROR, null)));
                }
            }
        }

        List errorNodes = new ArrayList();
        // One compiled XPath per errorNode element; with none the list is empty.
        Iterator i = reportHelper.getChildren(reportElem, ClxConstants.TAG_EXT_ERRORNODE).iterator();
        while (i.hasNext()) {
            errorNodes.add(createExpression((Element) i.next(), ClxConstants.ATTR_XPATH));
        }
        return new ClxExtErrorReport(level, messageTexts, errorNodes);
    }

    private static boolean isElement(ClxDOMHelper h, Node n, String tagName) {
        // Element type is checked first, then the given helper judges the namespace and the name,
        // so one tag name can match under the CLX helper and not under an extension helper.
        return n.getNodeType() == Node.ELEMENT_NODE && h.isNS(n.getNamespaceURI())
                && tagName.equals(h.getNodeName(n));
    }

    /**
     * Builds the formula elements of parent, which must number from min to max.
     */
    private List createFormulas(Element parent, List elems, int min, int max)
            throws ClxBuilderException {
        // Counts are checked before any child is built, so a wrong count is reported on the parent
        // even when a child is itself invalid. With min 2, max 2 and one child the message reads
        // must hold 2 formula(s), not 1; with min 0 and max 1 it reads 0 to 1.
        if (elems.size() < min || elems.size() > max) {
            throw new ClxBuilderException("Element " + parent.getNodeName() + " must hold "
                    + (min == max ? "" + min : min + " to " + max) + " formula(s), not " + elems.size(),
                    UtilDOM.getSimplePath(parent));
        }
        List formulas = new ArrayList(elems.size());
        Iterator i = elems.iterator();
        while (i.hasNext()) {
            // The formulas keep the order of elems, which callers rely on for the first and second
            // operand.
            formulas.add(createFormula((Element) i.next()));
        }
        return formulas;
    }

    private List createFormulas(Element parent, int min, int max) throws ClxBuilderException {
        // The children counted are those getChildrenWithNS returns for the macro namespace and the
        // allowMacroNoNS flag.
        return createFormulas(parent,
                helper.getChildrenWithNS(parent, ClxConstants.NS_EXT_MACRO, allowMacroNoNS), min, max);
    }

    private ClxFormula createFormula(Element e) throws ClxBuilderException {
        // Tested before the CLX names, through the macro helper, so a macroCall with no namespace
        // is taken only when allowMacroNoNS was set at startDocument.
        if (isElement(macroHelper, e, ClxConstants.TAG_EXT_MACROCALL)) {
            return createMacroCall(e);
        }
        // The name is null for an element outside the CLX namespace; no tag equals null, so such
        // an element ends in the unknown-formula error.
        String name = helper.isNS(e.getNamespaceURI()) ? helper.getNodeName(e) : null;
        if (ClxConstants.TAG_FORALL.equals(name) || ClxConstants.TAG_EXISTS.equals(name)) {
            // var is read before in and before the children, so an element missing both fails at
            // @var.
            String var = helper.getAttrValueNoEmpty(e, ClxConstants.ATTR_VAR);
            XPathExpression in = createExpression(e, ClxConstants.ATTR_IN);
            List formulas = createFormulas(e, 0, 1);
            // With no child the body is always true, so <exists var='j' in='/doc'/> prints as
            // exists $j in /doc (true).
            ClxFormula f = formulas.isEmpty() ? new ClxFormulaTrue() : (ClxFormula) formulas.get(0);
            return ClxConstants.TAG_FORALL.equals(name) ? new ClxForAll(var, in, f)
                    : new ClxExists(var, in, f);
        }
        if (BINARY_OPERATORS.contains(name)) {
            // Exactly two child formulas, taken in child order as the left and right operands.
            BinaryOperatorParams p = createBinaryOperatorParams(e);
            if (ClxConstants.TAG_AND.equals(name)) return new ClxAnd(p.formula1, p.formula2);
            if (ClxConstants.TAG_OR.equals(name)) return new ClxOr(p.formula1, p.formula2);
            if (ClxConstants.TAG_IMPLIES.equals(name)) return new ClxImplies(p.formula1, p.formula2);
            return new ClxIff(p.formula1, p.formula2);
        }
        if (ClxConstants.TAG_NOT.equals(name)) {
            // Exactly one child formula; otherwise the error names the not element.
            return new ClxNot((ClxFormula) createFormulas(e, 1, 1).get(0));
        }
        if (BINARY_PREDICATES.contains(name)) {
            // op1 is compiled before op2, and the child elements of a predicate are never read.
            BinaryPredicateParams p = createBinaryPredicateParams(e);
            if (ClxConstants.TAG_EQUAL.equals(name)) return new ClxEqual(p.op1, p.op2);
            if (ClxConstants.TAG_NOTEQUAL.equals(name)) return new ClxNotEqual(p.op1, p.op2);
            if (ClxConstants.TAG_LESS.equals(name)) return new ClxLess(p.op1, p.op2);
            if (ClxConstants.TAG_LESSOREQUAL.equals(name)) return new ClxLessOrEqual(p.op1, p.op2);
            if (ClxConstants.TAG_GREATER.equals(name)) return new ClxGreater(p.op1, p.op2);
            if (ClxConstants.TAG_GREATEROREQUAL.equals(name)) return new ClxGreaterOrEqual(p.op1, p.op2);
            return new ClxSame(p.op1, p.op2);
        }
        if (ClxConstants.TAG_OPERATOR.equals(name)) {
            return createOperatorCall(e);
        }
        // The message uses the node name with any prefix, so a foreign x:y inside not gives
        // Unknown formula x:y at /rules/rule/not/x:y.
        throw new ClxBuilderException("Unknown formula " + e.getNodeName(), UtilDOM.getSimplePath(e));
    }

    private BinaryOperatorParams createBinaryOperatorParams(Element e) throws ClxBuilderException {
        List formulas = createFormulas(e, 2, 2);
        BinaryOperatorParams p = new BinaryOperatorParams();
        p.formula1 = (ClxFormula) formulas.get(0);
        p.formula2 = (ClxFormula) formulas.get(1);
        return p;
    }

    private BinaryPredicateParams createBinaryPredicateParams(Element e) throws ClxBuilderException {
        BinaryPredicateParams p = new BinaryPredicateParams();
        p.op1 = createExpression(e, ClxConstants.ATTR_OP1);
        p.op2 = createExpression(e, ClxConstants.ATTR_OP2);
        return p;
    }

    private ClxFormula createOperatorCall(Element e) throws ClxBuilderException {
        List params = new ArrayList();
        // Parameter values stay raw strings here, unlike macro call parameters, which are compiled
        // as XPath.
        Iterator i = helper.getChildren(e, ClxConstants.TAG_PARAM).iterator();
        while (i.hasNext()) {
            Element p = (Element) i.next();
            params.add(new ClxOperatorParam(helper.getAttrValueNoEmpty(p, ClxConstants.ATTR_NAME),
                    helper.getAttrValueNoEmpty(p, ClxConstants.ATTR_VALUE)));
        }
        ClxOperatorCallPostPrep call = new ClxOperatorCallPostPrep(
                helper.getAttrValueNoEmpty(e, ClxConstants.ATTR_NAME), params);
        // Recorded before returning, so the call is in the list however deeply it is nested in
        // other formulas.
        operatorCalls.add(call);
        return call;
    }

    private ClxFormula createMacroCall(Element e) throws ClxBuilderException {
        Map params = new HashMap();
        // Param children are found in the macro namespace, but their name and value attributes are
        // read through the CLX helper.
        Iterator i = macroHelper.getChildren(e, ClxConstants.TAG_PARAM).iterator();
        while (i.hasNext()) {
            Element p = (Element) i.next();
            // A HashMap keeps no parameter order, and a repeated name keeps only its last value.
            params.put(helper.getAttrValueNoEmpty(p, ClxConstants.ATTR_NAME),
                    createExpression(p, ClxConstants.ATTR_VALUE));
        }
        ClxExtMacroCallPostPrep call = new ClxExtMacroCallPostPrep(
                helper.getAttrValueNoEmpty(e, ClxConstants.ATTR_NAME), params);
        macroCalls.add(call);
        return call;
    }

    /**
     * Compiles the XPath in the attribute, which must be present and not empty.
     */
    private XPathExpression createExpression(Element e, String attrName) throws ClxBuilderException {
        // A bad expression /a[ in the in attribute of an exists directly under a rule fails with
        // path /rules/rule/exists/@in and the XPathException as cause.
        String xpath = helper.getAttrValueNoEmpty(e, attrName);
        try {
            return xpathEngine.createExpression(xpath);
        } catch (XPathException ex) {
            throw new ClxBuilderException("Invalid XPath " + xpath,
                    UtilDOM.getSimplePath(e) + "/@" + attrName, ex);
        }
    }
}
