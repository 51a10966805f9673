/*
 * Tests the formula classes directly on a document holding three b elements with v = 1, 2 and 3. A
 * fresh ClxExecutionContext over the Jaxen engine is created for each test. T is ClxFormulaTrue
 * and F is its negation. run executes a formula with and without a ClxExecutionPoint, checks that
 * both agree and returns the result as a digit, so whole truth tables are compared as a single
 * string. deepErrors wraps a formula in a ClxRule whose report says "bad" and collects what
 * executeDeep adds to a list.
 */
package org.raldadex.clx.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.extension.ClxExtErrorReport;
import org.raldadex.clx.operator.ClxOperatorParam;
import org.raldadex.clx.operator.ClxXPathCondition;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.jaxen.JaxenXPathEngine;

public class ClxFormulaTest {

    private static final ClxFormula T = new ClxFormulaTrue();

    private static final ClxFormula F = new ClxNot(T);

    private final JaxenXPathEngine engine = new JaxenXPathEngine();

    private ClxExecutionContext cntx;

    @Before
    public void createContext() throws Exception {
        cntx = new ClxExecutionContext(engine, ClxTestSupport.parse("<a><b v='1'/><b v='2'/><b v='3'/></a>"));
    }

    private XPathExpression expr(String xpath) throws Exception {
        return engine.createExpression(xpath);
    }

    private ClxFormula condition(String xpath) throws Exception {
        return ClxXPathCondition.getFactory().createCall(
                Collections.singletonList(new ClxOperatorParam("xpath", xpath)), engine);
    }

    /**
     * Runs the formula in both forms, which must agree, and returns the result as 0 or 1.
     */
    private int run(ClxFormula f) throws Exception {
        boolean plain = f.executeFormula(cntx);
        // The formula's toString serves as the failure message.
        assertEquals(f.toString(), plain, f.executeFormula(cntx, new ClxExecutionPoint()));
        return plain ? 1 : 0;
    }

    @Test
    public void connectivesFollowTheirTruthTables() throws Exception {
        // The rows come in the order FF, FT, TF, TT, and each adds five digits: and, or, implies,
        // iff, then not of a. For example, FF gives 0 0 1 1 1.
        ClxFormula[][] pairs = {{F, F}, {F, T}, {T, F}, {T, T}};
        String results = "";
        for (int i = 0; i < pairs.length; i++) {
            ClxFormula a = pairs[i][0];
            ClxFormula b = pairs[i][1];
            results += " " + run(new ClxAnd(a, b)) + run(new ClxOr(a, b)) + run(new ClxImplies(a, b))
                    + run(new ClxIff(a, b)) + run(new ClxNot(a));
        }
        assertEquals(" 00111 01101 01000 11110", results);
        // Each operand is printed in parentheses, and a negation is printed as !(...).
        assertEquals("(true) || (!(true))", new ClxOr(T, F).toString());
    }

    @Test
    public void quantifiersOverNodes() throws Exception {
        String results = "";
        // Against the values 1, 2 and 3, "> 0" holds for all nodes (11), "> 1" for some (01) and
        // "> 3" for none (00). The final pair shows that forall over the empty /a/c is true even
        // with body F, and exists over it is false even with body T.
        String[] tests = {"number($b/@v) > 0", "number($b/@v) > 1", "number($b/@v) > 3"};
        for (int i = 0; i < tests.length; i++) {
            ClxFormula f = condition(tests[i]);
            results += " " + run(new ClxForAll("b", expr("/a/b"), f)) + run(new ClxExists("b", expr("/a/b"), f));
        }
        results += " " + run(new ClxForAll("b", expr("/a/c"), F)) + run(new ClxExists("b", expr("/a/c"), T));
        assertEquals(" 11 01 00 10", results);

        try {
            // The inner quantifier rebinds b while the outer one still holds it, so execution
            // throws.
            new ClxForAll("b", expr("/a/b"), new ClxExists("b", expr("/a/b"), T)).executeFormula(cntx);
            fail("nested quantifier redeclared b");
        } catch (XdvValidationException e) {
            assertEquals("Variable b already declared", e.getMessage());
        }
        try {
            // count() yields a number rather than a node set, and the message quotes the
            // quantifier in its written form.
            new ClxExists("b", expr("count(/a/b)"), T).executeFormula(cntx);
            fail("a number quantified over");
        } catch (XdvValidationException e) {
            assertEquals("Error while executing xpath for quantifier (exists $b in count(/a/b))", e.getMessage());
        }
    }

    private List deepErrors(ClxFormula f) throws Exception {
        List errors = new ArrayList();
        new ClxRule("r", false, new ClxHeader(), new ClxExtErrorReport("bad"), f).executeDeep(cntx, errors);
        return errors;
    }

    @Test
    public void deepRunReportsEachFailingNodeOfForall() throws Exception {
        ClxFormula small = condition("number($b/@v) < 2");
        // Under forall, nodes 2 and 3 fail v < 2, so there are two errors. exists is satisfied by
        // node 1, giving none; exists over F fails as a whole and gives one. And passes on the two
        // errors from forall, and negating a true forall gives one.
        assertEquals(2, deepErrors(new ClxForAll("b", expr("/a/b"), small)).size());
        assertEquals(0, deepErrors(new ClxExists("b", expr("/a/b"), small)).size());
        assertEquals(1, deepErrors(new ClxExists("b", expr("/a/b"), F)).size());
        assertEquals(2, deepErrors(new ClxAnd(T, new ClxForAll("b", expr("/a/b"), small))).size());
        assertEquals(1, deepErrors(new ClxNot(new ClxForAll("b", expr("/a/b"), T))).size());
    }

    @Test
    public void predicatesCompareValues() throws Exception {
        XPathExpression one = expr("1");
        XPathExpression two = expr("2");
        String results = "";
        // The rows are (1,2), (2,2) and (2,1), and each adds six digits: =, !=, <, <=, >, >=. For
        // example, (1,2) gives 0 1 1 1 0 0.
        XPathExpression[][] pairs = {{one, two}, {two, two}, {two, one}};
        for (int i = 0; i < pairs.length; i++) {
            XPathExpression a = pairs[i][0];
            XPathExpression b = pairs[i][1];
            results += " " + run(new ClxEqual(a, b)) + run(new ClxNotEqual(a, b)) + run(new ClxLess(a, b))
                    + run(new ClxLessOrEqual(a, b)) + run(new ClxGreater(a, b)) + run(new ClxGreaterOrEqual(a, b));
        }
        assertEquals(" 011100 100101 010011", results);

        // ClxSame compares node identity: b[1] and b[@v = 1] select the same element.
        assertEquals(1, run(new ClxSame(expr("/a/b[1]"), expr("/a/b[@v = 1]"))));
        assertEquals(0, run(new ClxSame(expr("/a/b[1]"), expr("/a/b[2]"))));
        // same needs exactly one node from each side, so the three nodes of /a/b and the number 1
        // are both refused.
        String[][] refused = {
            {"/a/b", "Too many nodes - xpath must return a single node for predicate same"},
            {"1", "Node is missing - xpath must return a single node for predicate same "},
        };
        for (int i = 0; i < refused.length; i++) {
            try {
                new ClxSame(expr("/a"), expr(refused[i][0])).executeFormula(cntx);
                fail("same accepted " + refused[i][0]);
            } catch (XdvValidationException e) {
                assertEquals(refused[i][1], e.getMessage());
            }
        }
    }
}
