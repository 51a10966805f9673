/*
 * Tests ClxLoader with the Jaxen engine on small documents, some held in memory and some written
 * to a temporary folder. One rules document using every formula kind is loaded with namespaces
 * and, through plain, without them. Further tests cover the strict loader, header skipping, macro
 * definitions, builder error paths and wrong root elements. Most checks compare the toString
 * output of the built objects.
 */
package org.raldadex.clx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.expr.ClxGreater;
import org.raldadex.clx.expr.ClxHeader;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.clx.expr.ClxMacroDefinitions;
import org.raldadex.clx.expr.ClxRule;
import org.raldadex.clx.expr.ClxRules;
import org.raldadex.common.XdvValidationError;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.jaxen.JaxenXPathEngine;

public class ClxLoaderTest {

    /**
     * A fresh folder for each test, so the files one test writes never meet another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so setSkipHeader in one test does not reach
     * the others.
     */
    private final ClxLoader loader = new ClxLoader(new JaxenXPathEngine());

    /**
     * Covers a macros reference, two variables where b uses $a, a key and an ignored element. It
     * also holds a rule with a header and a warning report, a disabled rule with the default
     * report and an empty exists, and a rule that only calls a macro.
     */
    private static final String RULES = "<rules" + ClxTestSupport.NS + ">"
            + "<macros href='m.xml'/>"
            + "<variable id='a' xpath='/doc/@a'/><variable id='b' xpath='$a + 1'/>"
            + "<key name='k' match='/doc/item' use='@id'/>"
            + "<ignored/>"
            + "<rule id='all'>"
            + "<header><author> Ann </author><description>D1</description><description>D2</description>"
            + "<comment>C</comment></header>"
            + "<report:errorReport><report:errorLevel> WARNING </report:errorLevel>"
            + "<report:errorMessage>Item <report:valueOf xpath='$i/@id' error='?'/> bad</report:errorMessage>"
            + "<report:errorNode xpath='$i'/></report:errorReport>"
            + "<forall var='i' in='/doc/item'><and>"
            + "<or><implies><equal op1='$i/@a' op2='1'/><notEqual op1='$i/@a' op2='2'/></implies>"
            + "<iff><less op1='1' op2='2'/><lessOrEqual op1='1' op2='2'/></iff></or>"
            + "<not><exists var='j' in='$i/x'><and>"
            + "<and><greater op1='2' op2='1'/><greaterOrEqual op1='2' op2='1'/></and>"
            + "<and><same op1='$i' op2='$j'/>"
            + "<operator name='xpathCondition'><param name='xpath' value='true()'/></operator></and>"
            + "</and></exists></not></and></forall>"
            + "</rule>"
            + "<rule id='macro' disabled='true'><exists var='j' in='/doc'/>"
            + "</rule><rule id='call'><macro:macroCall name='m'><macro:param name='v' value='1'/></macro:macroCall>"
            + "</rule></rules>";

    /**
     * The expected toString of the formula of rule all, one pair of parentheses per nested
     * formula.
     */
    private static final String ALL_FORMULA = "forall $i in /doc/item (((($i/@a=1) => ($i/@a!=2)) || "
            + "((1<2) <=> (1<=2))) && (!(exists $j in $i/x (((2>1) && (2>=1)) && "
            + "(($i===$j) && (operatorCall:postPrepare(xpathCondition)(null)))))))";

    /**
     * The same document with no namespace anywhere.
     */
    private static String plain(String xml) {
        // The first pattern drops each default or prefixed xmlns declaration with its leading
        // space; the second strips macro: and report: from start and end tags, turning
        // </report:errorNode> into </errorNode>.
        return xml.replaceAll(" xmlns(:\\w+)?='[^']*'", "").replaceAll("(</?)(macro|report):", "$1");
    }

    private void assertRules(ClxRules rules, String macrosURL) {
        // macrosURL is the expected resolved href, which differs between the file load and the
        // stream load.
        assertEquals(Collections.singletonList(macrosURL), rules.getMacrosURL());
        assertEquals("[a, b]", rules.getVariables().toString());
        assertEquals("[k]", rules.getKeys().toString());
        // Rule ids keep document order, and the ignored element adds nothing.
        assertEquals(Arrays.asList(new String[] {"all", "macro", "call"}),
                Arrays.asList(rules.getRuleIds().toArray()));

        ClxRule all = rules.getRule("all");
        assertFalse(all.isDisabled());
        assertEquals(ALL_FORMULA, all.getFormula().toString());
        assertEquals(XdvValidationError.LEVEL_WARNING, all.getReport().getErrorLevel());
        // The literal text, the valueOf part and bad keep their spaces, and the WARNING level was
        // read from padded text.
        assertEquals("WARNING: Item {$i/@id} bad", all.getReport().toString());

        ClxRule macro = rules.getRule("macro");
        assertTrue(macro.isDisabled());
        assertEquals("exists $j in /doc (true)", macro.getFormula().toString());
        // With no errorReport the default message names the rule, at error level.
        assertEquals("ERROR: Rule macro failed", macro.getReport().toString());

        assertEquals("macroCall:postPrepare(m)(v){null}", rules.getRule("call").getFormula().toString());
        // One macro call and one operator call across the whole document.
        assertEquals(1, rules.getMacroCalls().size());
        assertEquals(1, rules.getOperatorCalls().size());
    }

    @Test
    public void loadsEveryFormulaFromNamespacedFileAndPlainStream() throws Exception {
        File file = ClxTestSupport.write(tmp.getRoot(), "rules.xml", RULES);
        // From a file, m.xml resolves against the file's URI in the temporary folder.
        assertRules(loader.loadRules(file), new File(tmp.getRoot(), "m.xml").toURI().toURL().toString());

        // The stream copy has no namespaces and no base URI; the default loader still accepts it,
        // and the href stays m.xml.
        ClxRules plain = loader.loadRules(new ByteArrayInputStream(plain(RULES).getBytes("UTF-8")));
        assertRules(plain, "m.xml");
    }

    @Test
    public void strictLoaderRefusesElementsWithoutNamespace() throws Exception {
        // The second constructor argument makes this loader refuse elements that have no
        // namespace.
        ClxLoader strict = new ClxLoader(new JaxenXPathEngine(), true);
        try {
            strict.loadRules(ClxTestSupport.parse(plain(RULES)));
            fail("plain root accepted");
        } catch (ClxBuilderException e) {
            // The root error path is rules without a leading slash, and the message ends with the
            // CLX namespace.
            assertEquals("rules", e.getPath());
            assertTrue(e.getMessage(), e.getMessage().endsWith(ClxConstants.NS_CLIXML));
        }
        // xmlns='' takes only the macroCall out of the CLX namespace; the default loader still
        // counts it as a macro call, while the strict one fails at its path.
        String plainCall = "<rules" + ClxTestSupport.NS + "><rule id='r'>"
                + "<macroCall xmlns='' name='m'/></rule></rules>";
        assertEquals(1, loader.loadRules(ClxTestSupport.parse(plainCall)).getMacroCalls().size());
        try {
            strict.loadRules(ClxTestSupport.parse(plainCall));
            fail("macro call without namespace accepted");
        } catch (ClxBuilderException e) {
            assertEquals("/rules/rule/macroCall", e.getPath());
        }
    }

    @Test
    public void headerIsKeptOrSkipped() throws Exception {
        ClxHeader header = loader.loadRules(ClxTestSupport.parse(RULES)).getRule("all").getHeader();
        // Header texts come back trimmed and joined with the given separator.
        assertEquals("Ann", header.getAuthors(","));
        assertEquals("D1,D2", header.getDescriptions(","));
        assertEquals("C", header.getComments(","));

        // With skipping on, the same rule loads with an empty header.
        loader.setSkipHeader(true);
        header = loader.loadRules(ClxTestSupport.parse(RULES)).getRule("all").getHeader();
        assertTrue(header.getAuthors().isEmpty());
        assertTrue(header.getDescriptions().isEmpty());
    }

    @Test
    public void loadsMacroDefinitions() throws Exception {
        // A header, a macro with two params in declaration order, and a macro whose output holds
        // an operator call.
        File file = ClxTestSupport.write(tmp.getRoot(), "m.xml", "<macroDefinitions" + ClxTestSupport.NS + ">"
                + "<header><description>Macros</description></header>"
                + "<macro name='pos'><param name='v'/><param name='w'/>"
                + "<output><greater op1='$v' op2='$w'/></output></macro>"
                + "<macro name='op'><output><operator name='x'/></output></macro>"
                + "</macroDefinitions>");
        ClxMacroDefinitions defs = loader.loadMacroDefinitions(file);
        assertEquals("Macros", defs.getHeader().toString());
        // Macros print in definition order.
        assertEquals("{pos op}", defs.toString());
        ClxMacro pos = defs.getMacro("pos");
        assertEquals("[v, w]", pos.getParams().toString());
        assertTrue(pos.getOutput() instanceof ClxGreater);
        // The operator call inside a macro output is still recorded on the definitions.
        assertEquals(1, defs.getOperatorCalls().size());

        try {
            // The default loader accepts a root without a namespace, so the failure comes from the
            // missing output and names the macro element.
            loader.loadMacroDefinitions(ClxTestSupport.parse(
                    "<macroDefinitions><macro name='m'><param name='v'/></macro></macroDefinitions>"));
            fail("macro without output accepted");
        } catch (ClxBuilderException e) {
            assertEquals("/macroDefinitions/macro", e.getPath());
        }
    }

    /**
     * Wraps the fragment as the body of one rule, loads it and returns the builder exception; fail
     * throws, so the final return only meets the return type.
     */
    private ClxBuilderException buildError(String rule) throws Exception {
        try {
            loader.loadRules(ClxTestSupport.parse("<rules" + ClxTestSupport.NS + ">"
                    + "<rule id='r'>" + rule + "</rule></rules>"));
        } catch (ClxBuilderException e) {
            return e;
        }
        fail("accepted: " + rule);
        return null;
    }

    @Test
    public void builderErrorsNameThePath() throws Exception {
        // Each case pairs a rule body with its expected error path. var is read before in, a
        // whitespace-only op2 counts as empty, and bogus and the foreign x:y are unknown formulas.
        // The one-child and and the empty not have the wrong formula count. An empty body and a
        // body with two formulas fail at the rule itself, before the inner bad not is built, and
        // FATAL is not an error level.
        String[][] cases = {
            {"<forall in='/a'/>", "/rules/rule/forall/@var"},
            {"<equal op1='1' op2=' '/>", "/rules/rule/equal/@op2"},
            {"<bogus/>", "/rules/rule/bogus"},
            {"<and><equal op1='1' op2='1'/></and>", "/rules/rule/and"},
            {"<not/>", "/rules/rule/not"},
            {"", "/rules/rule"},
            {"<exists var='i' in='/a'><not/></exists><not/>", "/rules/rule"},
            {"<not><x:y xmlns:x='urn:x'/></not>", "/rules/rule/not/x:y"},
            {"<report:errorReport><report:errorLevel>FATAL</report:errorLevel></report:errorReport>"
                    + "<exists var='i' in='/a'/>",
                "/rules/rule/report:errorReport/report:errorLevel"},
        };
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][0], cases[i][1], buildError(cases[i][0]).getPath());
        }

        // A malformed XPath points at its attribute and keeps the engine's XPathException as the
        // cause.
        ClxBuilderException e = buildError("<exists var='i' in='/a['/>");
        assertEquals("/rules/rule/exists/@in", e.getPath());
        assertTrue(e.getCause() instanceof XPathException);

        // Two headers in one rule are refused even though the formula is valid.
        e = buildError("<header/><header/><exists var='i' in='/a'/>");
        assertTrue(e.getMessage(), e.getMessage().startsWith("At most one header"));
    }

    @Test
    public void loaderRefusesWrongRoot() throws Exception {
        // Each load method checks the name of the root element and reports the one it expected.
        try {
            loader.loadRules(ClxTestSupport.parse("<macroDefinitions/>"));
            fail("wrong root accepted");
        } catch (ClxBuilderException e) {
            assertEquals("Root element must be rules", e.getMessage());
        }
        try {
            loader.loadMacroDefinitions(ClxTestSupport.parse("<rules/>"));
            fail("wrong root accepted");
        } catch (ClxBuilderException e) {
            assertEquals("Root element must be macroDefinitions", e.getMessage());
        }
    }
}
