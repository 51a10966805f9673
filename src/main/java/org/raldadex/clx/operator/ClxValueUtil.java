/*
 * Static helpers for converting XPath values and ordering two values of possibly different types.
 * compare picks a common representation for the pair. Two booleans, or a boolean with a number,
 * compare as booleans. Two numbers compare numerically. Every pairing that involves a string or
 * node set compares as strings.
 */
package org.raldadex.clx.operator;

import org.raldadex.xpath.XPathValue;

public class ClxValueUtil {

    /**
     * Only NaN and zero (including -0.0) are false; e.g. 2.5 gives true. The assertion is checked
     * only when assertions are enabled.
     */
    public static boolean number2boolean(XPathValue v) {
        assert v.getType() == XPathValue.TYPE_NUMBER;
        double d = v.asNumber();
        return !Double.isNaN(d) && d != 0d;
    }

    /**
     * Uses Double.toString, so 3 becomes "3.0".
     */
    public static String number2string(XPathValue v) {
        assert v.getType() == XPathValue.TYPE_NUMBER;
        return Double.toString(v.asNumber());
    }

    public static String boolean2string(XPathValue v) {
        assert v.getType() == XPathValue.TYPE_BOOLEAN;
        return Boolean.toString(v.asBoolean());
    }

    public static String nodeset2string(XPathValue v) {
        return v.asString();
    }

    /**
     * False sorts before true: compareBoolean(true, false) is 1.
     */
    private static int compareBoolean(boolean v1, boolean v2) {
        return (v1 ? 1 : 0) - (v2 ? 1 : 0);
    }

    /**
     * Double.compare treats NaN as equal to itself and greater than every other value, and orders
     * -0.0 below 0.0.
     */
    private static int compareNumber(double v1, double v2) {
        return Double.compare(v1, v2);
    }

    /**
     * Lexicographic by UTF-16 code unit, and case-sensitive.
     */
    private static int compareString(String v1, String v2) {
        return v1.compareTo(v2);
    }


    /**
     * Returns a negative, zero or positive result like a Comparator. Example: number 3 against
     * string "3" compares "3.0" with "3" and gives 2, so they are not equal.
     */
    public static int compare(XPathValue v1, XPathValue v2) {
        switch (v1.getType()) {
            case XPathValue.TYPE_BOOLEAN:
                switch (v2.getType()) {
                    case XPathValue.TYPE_BOOLEAN:
                        return compareBoolean(
                                v1.asBoolean(),
                                v2.asBoolean()
                        );
                    // The number operand is reduced to a boolean, so 5 and true compare equal.
                    case XPathValue.TYPE_NUMBER:
                        return compareBoolean(
                                v1.asBoolean(),
                                number2boolean(v2)
                        );
                    case XPathValue.TYPE_NODESET:
                        return compareString(
                                boolean2string(v1),
                                nodeset2string(v2)
                        );
                    // Any other type of v2 is handled as a string.
                    default://XPathValue.TYPE_STRING
                        return compareString(boolean2string(v1), v2.asString());
                }
            case XPathValue.TYPE_NUMBER:
                switch (v2.getType()) {
                    case XPathValue.TYPE_NUMBER:
                        return compareNumber(
                                v1.asNumber(),
                                v2.asNumber()
                        );
                    case XPathValue.TYPE_BOOLEAN:
                        return compareBoolean(
                                number2boolean(v1),
                                v2.asBoolean()
                        );
                    case XPathValue.TYPE_NODESET:
                        return compareString(
                                number2string(v1),
                                nodeset2string(v2)
                        );
                    default://XPathValue.TYPE_STRING
                        return compareString(number2string(v1), v2.asString());
                }
            // Every v1 type other than boolean and number lands here and is read as a string.
            default: {
                String str1;
                if (v1.getType() == XPathValue.TYPE_NODESET) {
                    str1 = nodeset2string(v1);
                } else { //XPathValue.TYPE_STRING
                    str1 = v1.asString();
                }
                switch (v2.getType()) {
                    case XPathValue.TYPE_BOOLEAN:
                        return compareString(str1, boolean2string(v2));
                    case XPathValue.TYPE_NUMBER:
                        return compareString(str1, number2string(v2));
                    case XPathValue.TYPE_NODESET:
                        return compareString(str1, nodeset2string(v2));
                    default://XPathValue.TYPE_STRING
                        return compareString(str1, v2.asString());
                }
            }
        }
    }

}
