package org.raldadex.xpath;

import java.util.HashSet;
import java.util.Set;

public class XPathUtil {

	/**
	 * Returns a string identifier of a value type value.
	 * This is only indicative and should not be considered being
	 * a normative name in any situation.
	 */
	public static String getValueTypeName(int valueType) {
		switch (valueType) {
		case XPathValue.TYPE_BOOLEAN : return "boolean";
		case XPathValue.TYPE_NODESET : return "node-set";
		case XPathValue.TYPE_NUMBER  : return "number";
		case XPathValue.TYPE_OTHER   : return "other";
		case XPathValue.TYPE_STRING  : return "string";
		}
		// Unknown codes yield e.g. "unknown(7)" instead of failing.
		return new StringBuffer("unknown(").append(Integer.toString(valueType)).append(")").toString();
	}

	public static String getValueTypeName(XPathValue value) {
		return getValueTypeName(value.getType());
	}

	/**
	 * Extracts the names of variables in an XPath expression.
	 */
	public static Set extractVariableNames(String xpath) {
		Set vars = new HashSet();
		// States: 0 outside literals, 1 inside double quotes, 2 inside single quotes, 3 reading a
		// name. For "$x + '$y'" the result is {"x"}.
		int token = 0;
		StringBuffer varName = new StringBuffer();
		for (int i = 0; i < xpath.length(); i++) {
			char c = xpath.charAt(i);

			if (token == 0) {
				// A backslash skips the next character, so an escaped quote or $ leaves the state
				// unchanged.
				if (c == '\\') {
					i++;
				}
				else if (c == '\'') {
					token = 2;
				}
				else if (c == '"') {
					token = 1;
				}
				else if (c == '$') {
					token = 3;
				}
			}
			else if (token == 1) {
				// XPath literals have no escapes: a backslash is an ordinary character there.
				if (c == '"') {
					token = 0;
				}
			}
			else if (token == 2) {
				if (c == '\'') {
					token = 0;
				}
			}
			else if (token == 3) {
				if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
					varName.append(c);
				}
				else {
					// The ending character is not re-examined, so a quote or $ right after a name
					// starts nothing. A bare "$ " adds the empty string.
					vars.add(varName.toString());
					varName = new StringBuffer();
					token = 0;
				}
			}
			else assert false;
		}

		// A name reaching the end of the text has no terminator, so it is added here.
		if (token == 3) {
			vars.add(varName.toString());
		}

		return vars;
	}
	
	private XPathUtil() {
		assert false; // Not to be instanciated
	}
}
