/*
 * Tests the two macro-call formulas against <a n='5'/>. Before each test the context gets a macro
 * table containing pos, which takes the parameter v and holds when number($v) > 0.
 * ClxExtMacroCallLazy looks the macro up by name when it executes and binds the compiled parameter
 * expressions to it. ClxExtMacroCallInline receives its body directly together with the parameter
 * map, and runs the body in a scope that does not show the caller's variables.
 */
package org.raldadex.clx.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.clx.exec.ClxExecutionPoint;
import org.raldadex.clx.expr.ClxGreater;
import org.raldadex.clx.expr.ClxLess;
import org.raldadex.clx.expr.ClxMacro;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathExpression;
import org.raldadex.xpath.jaxen.JaxenXPathEngine;

public class ClxExtMacroCallTest {

    private final JaxenXPathEngine engine = new JaxenXPathEngine();

    private ClxExecutionContext cntx;

    @Before
    public void createContext() throws Exception {
        cntx = new ClxExecutionContext(engine, ClxTestSupport.parse("<a n='5'/>"));
        Map macros = new HashMap();
        macros.put("pos", new ClxMacro("pos", Collections.singleton("v"),
                new ClxGreater(expr("number($v)"), expr("0"))));
        cntx.setMacros(macros);
    }

    private XPathExpression expr(String xpath) throws Exception {
        return engine.createExpression(xpath);
    }

    /**
     * Builds the map from parameter name to compiled expression that both call classes take.
     */
    private Map params(String name, String xpath) throws Exception {
        Map params = new HashMap();
        params.put(name, expr(xpath));
        return params;
    }

    @Test
    public void lazyCallLooksUpMacroAndBindsParameters() throws Exception {
        // /a/@n is 5, which is greater than 0, so the first call holds; 0 - 5 = -5, so the second
        // fails.
        assertTrue(new ClxExtMacroCallLazy("pos", params("v", "/a/@n")).executeFormula(cntx));
        assertFalse(new ClxExtMacroCallLazy("pos", params("v", "0 - /a/@n"))
                .executeFormula(cntx, new ClxExecutionPoint()));

        // Neither an unknown macro name nor a parameter w in place of v is found until execution,
        // and both raise XdvValidationException.
        String[][] refused = {
            {"none", "v", "Macro none not defined"},
            {"pos", "w", "Parameter list for call and definition doesn't match for macro pos"},
        };
        for (int i = 0; i < refused.length; i++) {
            try {
                new ClxExtMacroCallLazy(refused[i][0], params(refused[i][1], "1")).executeFormula(cntx);
                fail("ran " + refused[i][2]);
            } catch (XdvValidationException e) {
                assertEquals(refused[i][2], e.getMessage());
            }
        }
    }

    @Test
    public void inlineCallRunsItsBodyInItsOwnScope() throws Exception {
        // v is 5 - 4 = 1 and w is 5, so 1 < 5 holds with both execution forms.
        Map params = params("v", "/a/@n - 4");
        params.put("w", expr("/a/@n"));
        ClxExtMacroCallInline call = new ClxExtMacroCallInline(new ClxLess(expr("$v"), expr("$w")), params);
        assertTrue(call.executeFormula(cntx));
        assertTrue(call.executeFormula(cntx, new ClxExecutionPoint()));

        // outer is declared in the caller's scope, so the macro body cannot resolve $outer and the
        // call fails.
        cntx.declareVariable("outer");
        cntx.setVariable("outer", engine.createValueNumber(1));
        call = new ClxExtMacroCallInline(new ClxLess(expr("$outer"), expr("2")), new HashMap());
        try {
            call.executeFormula(cntx);
            fail("the caller's variable was seen inside the macro");
        } catch (XdvValidationException e) {
            assertEquals("Error while executing xpath $outer", e.getMessage());
        }
        // The caller's scope is back after the failed call.
        assertTrue(new ClxLess(expr("$outer"), expr("2")).executeFormula(cntx));
    }
}
