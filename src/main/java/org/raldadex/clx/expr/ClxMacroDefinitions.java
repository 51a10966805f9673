package org.raldadex.clx.expr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Macros are kept in a LinkedHashMap keyed by name, so they iterate in the order they were added.
 * A later macro with the same name replaces the earlier one in place.
 */
public class ClxMacroDefinitions {
	private final ClxHeader header;
	private final Map macros;
	private Collection macroCalls = new ArrayList(0);
	private Collection operatorCalls = new ArrayList(0);

	public ClxMacroDefinitions(ClxHeader header) {
		super();
		this.header = header;
		macros = new LinkedHashMap();
	}

	public ClxHeader getHeader() {
		return header;
	}

	public ClxMacro getMacro(String macroName) {
		return (ClxMacro) macros.get(macroName);
	}

	public Collection getMacros() {
		return macros.values();
	}

	public Set getMacroNames() {
		return macros.keySet();
	}

	/**
	 * Returns the live map itself, so changes made through it change this object.
	 */
	public Map getMacroMap() {
		return macros;
	}

	/**
	 * return a ClxMacro object in case there was a macro with the same name
	 * before, or null otherwise
	 * 
	 * @param macro
	 *            a ClxMacro object
	 * @return ClxMacro in case there was a macro with the same name before, or
	 *         null otherwise
	 */
	public ClxMacro addMacro(ClxMacro macro) {
		return (ClxMacro) macros.put(macro.getName(), macro);
	}

	/**
	 * return a ClxMacro object in case there was a macro with the same name
	 * before, or null otherwise
	 * 
	 * @param macroCol
	 *            a collection of ClxMacro objects
	 * @return ClxMacro in case there was a macro with the same name before, or
	 *         null otherwise
	 */
	public ClxMacro addMacroAll(Collection macroCol) {
		// Every macro is added. If several names repeat, only the last replaced macro is returned.
		ClxMacro duplicate = null;
		Iterator i = macroCol.iterator();
		while (i.hasNext()) {
			ClxMacro old = addMacro((ClxMacro) i.next());
			if (old != null)
				duplicate = old;
		}
		return duplicate;
	}

	public Collection getMacroCalls() {
		return macroCalls;
	}

	public void setMacroCalls(Collection macroCalls) {
		this.macroCalls = macroCalls;
	}

	public Collection getOperatorCalls() {
		return operatorCalls;
	}

	public void setOperatorCalls(Collection operatorCalls) {
		this.operatorCalls = operatorCalls;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (Iterator i = macros.keySet().iterator(); i.hasNext();) {
			sb.append(i.next());
			if (i.hasNext())
				sb.append(" ");
		}
		sb.append("}");
		return sb.toString();
	}
}
