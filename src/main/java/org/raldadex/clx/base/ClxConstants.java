/*
 * Collects the CLiX namespace URIs, element and attribute local names, and error-level strings as
 * shared string constants, with a private constructor so the class is never instantiated.
 * ClxLoader compares a document's root namespace against NS_CLIXML to choose between the plain and
 * the namespace-aware builder helper.
 */
package org.raldadex.clx.base;

public class ClxConstants {

    /**
     * ClxLoader picks the namespace-aware helper only when the root namespace equals this string
     * exactly. Another non-empty namespace, such as a trailing slash added to it, makes loading
     * fail with ClxBuilderException. With strictNS set, an empty namespace fails as well.
     */
    public static final String NS_CLIXML = "http://www.clixml.org/clix/1.0";

    /**
     * The Macro and Report extension namespaces extend the core namespace URI with a path segment,
     * so they never match NS_CLIXML in that exact comparison.
     */
    public static final String NS_EXT_MACRO = "http://www.clixml.org/clix/1.0/Macro";

    public static final String NS_EXT_REPORT = "http://www.clixml.org/clix/1.0/Report";

    /*
     * Private constructor to prevent instantiation
     */
    private ClxConstants() {
    }

    /**
     * Core element local names, written with the same case as they appear in markup.
     */
    public static final String TAG_AND = "and";

    public static final String TAG_AUTHOR = "author";

    public static final String TAG_COMMENT = "comment";

    public static final String TAG_DESCRIPTION = "description";

    public static final String TAG_EQUAL = "equal";

    public static final String TAG_EXISTS = "exists";

    public static final String TAG_FORALL = "forall";

    public static final String TAG_GREATER = "greater";

    public static final String TAG_GREATEROREQUAL = "greaterOrEqual";

    public static final String TAG_HEADER = "header";

    public static final String TAG_IFF = "iff";

    public static final String TAG_IMPLIES = "implies";

    public static final String TAG_KEY = "key";

    public static final String TAG_LESS = "less";

    public static final String TAG_LESSOREQUAL = "lessOrEqual";

    public static final String TAG_MACRO = "macro";

    public static final String TAG_MACRODEFINITIONS = "macroDefinitions";

    public static final String TAG_MACROS = "macros";

    public static final String TAG_NOT = "not";

    public static final String TAG_NOTEQUAL = "notEqual";

    public static final String TAG_OPERATOR = "operator";

    public static final String TAG_OR = "or";

    public static final String TAG_OUTPUT = "output";

    public static final String TAG_PARAM = "param";

    public static final String TAG_REPORT = "report";

    public static final String TAG_RULE = "rule";

    public static final String TAG_RULES = "rules";

    public static final String TAG_SAME = "same";

    public static final String TAG_VARIABLE = "variable";

    /**
     * Element names belonging to the extension vocabularies rather than the core one.
     */
    public static final String TAG_EXT_ERRORLEVEL = "errorLevel";

    public static final String TAG_EXT_ERRORMESSAGE = "errorMessage";

    public static final String TAG_EXT_ERRORNODE = "errorNode";

    public static final String TAG_EXT_ERRORREPORT = "errorReport";

    public static final String TAG_EXT_MACROCALL = "macroCall";

    public static final String TAG_EXT_VALUEOF = "valueOf";

    /**
     * Attribute local names shared by the core and extension elements.
     */
    public static final String ATTR_DISABLED = "disabled";

    public static final String ATTR_ERROR = "error";

    public static final String ATTR_HREF = "href";

    public static final String ATTR_ID = "id";

    public static final String ATTR_IN = "in";

    public static final String ATTR_MATCH = "match";

    public static final String ATTR_NAME = "name";

    public static final String ATTR_OP1 = "op1";

    public static final String ATTR_OP2 = "op2";

    public static final String ATTR_USE = "use";

    public static final String ATTR_VALUE = "value";

    public static final String ATTR_VAR = "var";

    public static final String ATTR_XPATH = "xpath";

    /**
     * The error-level values are upper-case strings, unlike the camel-case tag and attribute names
     * above.
     */
    public static final String VAL_ERRORLEVEL_ERROR = "ERROR";

    public static final String VAL_ERRORLEVEL_WARNING = "WARNING";

}
