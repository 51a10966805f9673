/*
 * Tests ClxValueUtil.compare across the XPath value types number, string, boolean and node.
 * assertCompare checks only the sign of the result and always checks both argument orders, so
 * every case also confirms that swapping the arguments flips the sign.
 */
package org.raldadex.clx.operator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.raldadex.clx.ClxTestSupport;
import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.jaxen.JaxenXPathEngine;

public class ClxValueUtilTest {

    private final JaxenXPathEngine engine = new JaxenXPathEngine();

    /**
     * Brings a compare result down to -1, 0 or 1, because only its sign is checked.
     */
    private static int sign(int i) {
        return i < 0 ? -1 : i > 0 ? 1 : 0;
    }

    private void assertCompare(int expected, XPathValue v1, XPathValue v2) {
        assertEquals(v1 + " ? " + v2, expected, sign(ClxValueUtil.compare(v1, v2)));
        assertEquals(v2 + " ? " + v1, -expected, sign(ClxValueUtil.compare(v2, v1)));
    }

    @Test
    public void comparesByTypeOfBothValues() throws Exception {
        XPathValue node = engine.createValueNode(ClxTestSupport.parse("<a>abc</a>").getDocumentElement());

        assertCompare(-1, engine.createValueNumber(2), engine.createValueNumber(10));
        // Two strings compare as text, so "2" comes after "10". A number against a string gives 10
        // before "9", which is also textual order.
        assertCompare(1, engine.createValueString("2"), engine.createValueString("10"));
        assertCompare(-1, engine.createValueNumber(10), engine.createValueString("9"));
        // NaN compares equal to NaN.
        assertCompare(0, engine.createValueNumber(Double.NaN), engine.createValueNumber(Double.NaN));

        // Against a boolean, true ranks above 0, false is equal to NaN, and true is equal to the
        // string "true".
        assertCompare(1, engine.createValueBoolean(true), engine.createValueNumber(0));
        assertCompare(0, engine.createValueBoolean(false), engine.createValueNumber(Double.NaN));
        assertCompare(0, engine.createValueBoolean(true), engine.createValueString("true"));
        assertCompare(-1, engine.createValueBoolean(false), engine.createValueBoolean(true));

        // The node compares through its text "abc": equal to the string "abc", above the number 5
        // and below true.
        assertCompare(0, node, engine.createValueString("abc"));
        assertCompare(1, node, engine.createValueNumber(5));
        assertCompare(-1, node, engine.createValueBoolean(true));
    }
}
