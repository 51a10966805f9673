/*
 * Tests how ClxValidatorFactory builds validators from a rules file and how those validators run
 * over shop documents. Before each test, writeRules puts macros.xml and a default rules.xml in a
 * temporary folder. The rules file loads the macros by href and binds the rule variable limit to
 * /shop/@limit. rules() writes rules.xml again with the same header around a new body, so each
 * call replaces the file from the earlier call. The validators are run on parsed BAD and GOOD
 * documents through validate, validateSimple and validateDeep, with and without an error-level
 * filter. Build problems are expected as ClxBuilderException from createValidator, and evaluation
 * problems as XdvValidationException from validation.
 */
package org.raldadex.clx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.clx.builder.ClxBuilderException;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.operator.ClxOperatorDef;
import org.raldadex.clx.operator.ClxOperatorDefFactory;
import org.raldadex.clx.operator.ClxOperatorParam;
import org.raldadex.common.XdvErrorLevelSet;
import org.raldadex.common.XdvValidationError;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathEngine;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExpression;

public class ClxValidatorFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Item a passes both rules. Items b (qty 0) and c (qty -1) fail the positive rule, and item d
     * (qty 20) is above the limit of 10, so it fails the limit rule.
     */
    private static final String BAD = "<shop limit='10'><item id='a' qty='3'/><item id='b' qty='0'/>"
            + "<item id='c' qty='-1'/><item id='d' qty='20'/></shop>";

    /**
     * Both quantities are positive, and qty 10 still passes the limit rule because that rule
     * compares with <=.
     */
    private static final String GOOD = "<shop limit='10'><item id='a' qty='3'/><item id='b' qty='10'/></shop>";

    private final ClxValidatorFactory factory = new ClxValidatorFactory();

    private File rulesFile;

    @Before
    public void writeRules() throws Exception {
        // The macro positive takes the single parameter v and holds when number($v) > 0.
        ClxTestSupport.write(tmp.getRoot(), "macros.xml", "<macroDefinitions" + ClxTestSupport.NS + ">"
                + "<macro name='positive'><param name='v'/>"
                + "<output><greater op1='number($v)' op2='0'/></output></macro></macroDefinitions>");
        // The rule positive sets no level, and the tests below show it reporting LEVEL_ERROR; its
        // message names the failing $i's id and qty, and its error node is $i. The rule limit
        // reports WARNING with no message and no node, which is why its error below has an empty
        // message and a null node; the <= is escaped because it sits in an attribute.
        rulesFile = rules("<rule id='positive'><report:errorReport>"
                + "<report:errorMessage>Item <report:valueOf xpath='$i/@id'/> has <report:valueOf xpath='$i/@qty'/>"
                + "</report:errorMessage><report:errorNode xpath='$i'/></report:errorReport>"
                + "<forall var='i' in='/shop/item'><macro:macroCall name='positive'>"
                + "<macro:param name='v' value='$i/@qty'/></macro:macroCall></forall></rule>"
                + "<rule id='limit'><report:errorReport><report:errorLevel>WARNING</report:errorLevel>"
                + "</report:errorReport><forall var='i' in='/shop/item'><operator name='xpathCondition'>"
                + "<param name='xpath' value='number($i/@qty) &lt;= number($limit)'/></operator></forall></rule>");
    }

    /**
     * Every call writes to the same rules.xml, and the returned File goes straight to
     * createValidator.
     */
    private File rules(String body) throws Exception {
        return ClxTestSupport.write(tmp.getRoot(), "rules.xml", "<rules" + ClxTestSupport.NS + ">"
                + "<macros href='macros.xml'/><variable id='limit' xpath='/shop/@limit'/>" + body + "</rules>");
    }

    @Test
    public void validatorUsesMacroFileAndXPathCondition() throws Exception {
        ClxValidator validator = factory.createValidator(rulesFile);
        assertFalse(validator.validate(ClxTestSupport.parse(BAD)));
        assertTrue(validator.validate(ClxTestSupport.parse(GOOD)));
        // validateSimple returns null when no rule fails.
        assertNull(validator.validateSimple(ClxTestSupport.parse(GOOD)));
    }

    /**
     * Casts to ClxValidationError and identifies the reported node by its id attribute.
     */
    private static void assertError(Object o, int level, String rule, String message, String nodeId) {
        ClxValidationError error = (ClxValidationError) o;
        assertEquals(level, error.getLevel());
        assertEquals(rule, error.getRule().getId());
        assertEquals(message, error.getMessage());
        assertEquals(nodeId, ((Element) error.getNode()).getAttribute("id"));
    }

    @Test
    public void reportsFirstErrorOrEveryFailingNodeByLevel() throws Exception {
        ClxValidator validator = factory.createValidator(rulesFile);
        Document bad = ClxTestSupport.parse(BAD);

        // Item a passes, so the first failure validateSimple returns is item b under the positive
        // rule.
        assertError(validator.validateSimple(bad), XdvValidationError.LEVEL_ERROR, "positive", "Item b has 0", "b");

        // The positive rule gives one entry per failing item, b then c; the limit rule adds one
        // WARNING entry with no message and no node, for three in total.
        List errors = (List) validator.validateDeep(bad);
        assertEquals(3, errors.size());
        assertError(errors.get(0), XdvValidationError.LEVEL_ERROR, "positive", "Item b has 0", "b");
        assertError(errors.get(1), XdvValidationError.LEVEL_ERROR, "positive", "Item c has -1", "c");
        ClxValidationError warning = (ClxValidationError) errors.get(2);
        assertEquals(XdvValidationError.LEVEL_WARNING, warning.getLevel());
        assertEquals("", warning.getMessage());
        assertNull(warning.getNode());

        // The ERROR filter keeps only the two positive entries, and the WARNING filter keeps only
        // the limit entry.
        assertEquals(2, validator.validateDeep(bad, XdvErrorLevelSet.ERROR).size());
        List warnings = (List) validator.validateDeep(bad, XdvErrorLevelSet.WARNING);
        assertEquals(1, warnings.size());
        assertEquals("limit", ((ClxValidationError) warnings.get(0)).getRule().getId());
        // Filtered to warnings, validate fails because of item d, and validateSimple returns the
        // limit entry even though positive errors exist.
        assertFalse(validator.validate(bad, XdvErrorLevelSet.WARNING));
        assertEquals("limit", ((ClxValidationError) validator.validateSimple(bad, XdvErrorLevelSet.WARNING))
                .getRule().getId());

        // An XML string in place of a Document is refused, with a message that begins with the
        // argument's class.
        try {
            validator.validate(BAD);
            fail("a string accepted as a document");
        } catch (XdvValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Document type java.lang.String"));
        }
    }

    @Test
    public void registeredOperatorRunsAndUnknownNamesAreRefused() throws Exception {
        // The rule body below refers to the key "even" given here, not to the "unused" that
        // getName returns.
        factory.registerOperator("even", new ClxOperatorDefFactory() {
            public String getName() {
                return "unused";
            }

            // The first parameter is compiled once, when the rule is built, and evaluated again on
            // every executeFormula call.
            public ClxOperatorDef createCall(List params, XPathEngine engine) throws XPathException {
                final XPathExpression value = engine.createExpression(((ClxOperatorParam) params.get(0)).getValue());
                return new ClxOperatorDef() {
                    public boolean executeFormula(ClxExecutionContext cntx) throws XdvValidationException {
                        // With qty 3 the remainder is 1, so the test fails; with -2 the remainder
                        // is -0.0, which equals 0, so it passes.
                        return executeXPath(value, cntx).asNumber() % 2 == 0;
                    }
                };
            }
        });
        ClxValidator validator = factory.createValidator(rules("<rule id='even'><forall var='i' in='/shop/item'>"
                + "<operator name='even'><param name='value' value='$i/@qty'/></operator></forall></rule>"));
        // BAD contains qty 3 and 0, so the evenness rule fails on it, while 4 and -2 both pass.
        assertFalse(validator.validate(ClxTestSupport.parse(BAD)));
        assertTrue(validator.validate(ClxTestSupport.parse("<shop><item qty='4'/><item qty='-2'/></shop>")));

        // Each case pairs a rule body with the builder message expected for it: an undefined
        // macro, an undefined operator, and positive called without its parameter v.
        String[][] refused = {
            {"<macro:macroCall name='nothing'/>", "Macro nothing called but not defined"},
            {"<operator name='nothing'/>", "Operator nothing called but not defined"},
            {"<macro:macroCall name='positive'/>", "Parameters for call and definition are not equal for macro positive"},
        };
        for (int i = 0; i < refused.length; i++) {
            try {
                factory.createValidator(rules("<rule id='r'>" + refused[i][0] + "</rule>"));
                fail("accepted " + refused[i][0]);
            } catch (ClxBuilderException e) {
                assertEquals(refused[i][1], e.getMessage());
            }
        }
    }

    @Test
    public void ruleVariablesAreSeenByLaterVariablesAndRules() throws Exception {
        // twice refers to limit, declared earlier, and evaluates to 20. The largest qty in BAD,
        // 20, passes lessOrEqual; turning it into 21 makes item d fail.
        ClxValidator validator = factory.createValidator(rules("<variable id='twice' xpath='$limit * 2'/>"
                + "<rule id='r'><forall var='i' in='/shop/item'><lessOrEqual op1='number($i/@qty)' op2='$twice'/>"
                + "</forall></rule>"));
        assertTrue(validator.validate(ClxTestSupport.parse(BAD)));
        assertFalse(validator.validate(ClxTestSupport.parse(BAD.replaceAll("20", "21"))));

        // The clash between the quantifier variable and the rule variable limit passes the build
        // and is only raised during validation.
        validator = factory.createValidator(rules("<rule id='r'><exists var='limit' in='/shop'/></rule>"));
        try {
            validator.validate(ClxTestSupport.parse(GOOD));
            fail("quantifier redeclared a rule variable");
        } catch (XdvValidationException e) {
            assertEquals("Variable limit already declared", e.getMessage());
        }
        // The reference to the undeclared $nothing is also not caught by the builder; evaluating
        // the variable fails when validate runs.
        validator = factory.createValidator(rules("<variable id='broken' xpath='$nothing'/>"
                + "<rule id='r'><exists var='i' in='/shop'/></rule>"));
        try {
            validator.validate(ClxTestSupport.parse(GOOD));
            fail("variable with an unknown reference evaluated");
        } catch (XdvValidationException e) {
            assertEquals("Unable to evaluate variable broken", e.getMessage());
        }
    }

    @Test
    public void disabledRulePasses() throws Exception {
        // The exists over the empty /nothing would fail, but the rule is disabled, so all three
        // entry points report success.
        ClxValidator validator = factory.createValidator(rules("<rule id='r' disabled='true'>"
                + "<exists var='i' in='/nothing'/></rule>"));
        Document doc = ClxTestSupport.parse(GOOD);
        assertTrue(validator.validate(doc));
        assertNull(validator.validateSimple(doc));
        assertTrue(validator.validateDeep(doc).isEmpty());
    }
}
