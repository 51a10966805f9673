/*
 * Tests JaxenXPathEngine. createExpression compiles expressions once, and an execution unit
 * created for a DOM Document runs them, resolving $ references from the unit's variable table.
 * Errors in compiling, selecting or resolving variables surface as XPathException, whose getXPath
 * returns the expression text. A non-Document passed to createExecutionUnit raises
 * XPathInvalidTypeError instead.
 */
package org.raldadex.xpath.jaxen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathExecutionUnit;
import org.raldadex.xpath.XPathInvalidTypeError;
import org.raldadex.xpath.XPathValueNodeSet;

public class JaxenXPathEngineTest {

    private final JaxenXPathEngine engine = new JaxenXPathEngine();

    @Test
    public void compilesAndRunsExpressionsWithVariables() throws Exception {
        XPathExecutionUnit unit = engine.createExecutionUnit(ClxTestSupport.parse("<a><b>1</b><b>2</b></a>"));
        unit.getVariables().setVariable("x", engine.createValueNumber(2));

        // count(/a/b) is 2, so 2 + $x - 1 = 2 + 2 - 1 = 3.
        assertEquals(3.0, unit.execute(engine.createExpression("count(/a/b) + $x - 1")).asNumber(), 0);
        // Only the b whose text is "2" equals $x.
        XPathValueNodeSet nodes = unit.executeSelect(engine.createExpression("/a/b[. = $x]"));
        assertEquals(1, nodes.getLength());
        assertEquals("2", nodes.asString());
        // The relative path b finds both b elements, so expressions are evaluated with element a
        // as their context.
        assertEquals(2, unit.executeSelect(engine.createExpression("b")).getLength());
        assertEquals(Double.NaN, unit.execute(engine.createExpression("/")).asNumber(), 0);
    }

    @Test
    public void refusesBadExpressionsResultsAndDocuments() throws Exception {
        XPathExecutionUnit unit = engine.createExecutionUnit(ClxTestSupport.parse("<a/>"));
        try {
            // executeSelect requires a node set, and 1 + 1 is a number.
            unit.executeSelect(engine.createExpression("1 + 1"));
            fail("a number selected as a node set");
        } catch (XPathException e) {
            assertEquals("1 + 1", e.getXPath());
        }
        try {
            // The syntax error is raised at compile time, before any unit runs.
            engine.createExpression("/a[");
            fail("invalid expression compiled");
        } catch (XPathException e) {
            assertEquals("/a[", e.getXPath());
        }
        try {
            // The unbound variable is detected when the expression runs, not when it is compiled.
            unit.execute(engine.createExpression("$nothing"));
            fail("unknown variable resolved");
        } catch (XPathException e) {
            assertEquals("$nothing", e.getXPath());
        }
        try {
            // createExecutionUnit accepts any object and checks its class at run time, naming it
            // in the message.
            engine.createExecutionUnit("<a/>");
            fail("a string accepted as a document");
        } catch (XPathInvalidTypeError e) {
            assertEquals("Invalid object class (java.lang.String), org.w3c.dom.Document required", e.getMessage());
        }
    }
}
