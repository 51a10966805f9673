/*
 * Stores XPath variable values in two separate hash maps, one keyed by plain name and one keyed by
 * a local name plus namespace URI pair. The maps share no entries, so a variable set with a
 * namespace is not found by the one-argument lookup. Setting a name again replaces its value and
 * returns the previous one. Lookups and removals return null when nothing is stored.
 */
package org.raldadex.xpath.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.raldadex.xpath.XPathValue;
import org.raldadex.xpath.XPathVariableMap;

public class BaseXPathVariableMap implements XPathVariableMap {

	/**
	 * Key for the namespaced map. Equality and hash combine both parts, so one local name under
	 * two URIs makes two entries. Both parts must be non-null, since hashCode and equals call
	 * methods on them.
	 */
	public static class VarNameNS {
		final private String localName;
		final private String namespaceURI;
		public VarNameNS(String localName, String namespaceURI) {
			this.namespaceURI = namespaceURI;
			this.localName = localName;
		}
		public String getLocalName() {
			return this.localName;
		}
		public String getNamespaceURI() {
			return this.namespaceURI;
		}
		public int hashCode() {
			return this.localName.hashCode() ^ this.namespaceURI.hashCode();
		}
		public boolean equals(Object obj) {
			if (obj instanceof VarNameNS) {
				VarNameNS other = (VarNameNS) obj;
				return this.namespaceURI.equals(other.namespaceURI) && other.localName.equals(this.localName);
			}
			return false;
		}
		public String toString() {
			// Renders as URI, colon, local name; for example, URI "urn:a" with name "x" gives
			// "urn:a:x".
			return this.namespaceURI + ":" + this.localName;
		}
	}

	protected final Map variables = new HashMap();
	/**
	 * Each call builds a new VarNameNS key, and the map finds the entry by value equality rather
	 * than by key identity.
	 */
	protected final Map variablesNS = new HashMap();

	/* Unqualified local names access */

	public XPathValue getVariable(String varName) {
		return (XPathValue) this.variables.get(varName);
	}

	public XPathValue removeVariable(String varName) {
		return (XPathValue) this.variables.remove(varName);
	}

	public XPathValue setVariable(String varName, XPathValue varValue) {
		return (XPathValue) this.variables.put(varName, varValue);
	}

	/* Namespaced local names access */

	public XPathValue getVariable(String varName, String namespaceURI) {
		return (XPathValue) this.variablesNS.get(new VarNameNS(varName, namespaceURI));
	}

	public XPathValue removeVariable(String varName, String namespaceURI) {
		return (XPathValue) this.variablesNS.remove(new VarNameNS(varName, namespaceURI));
	}

	public XPathValue setVariable(String varName, String namespaceURI, XPathValue varValue) {
		return (XPathValue) this.variablesNS.put(new VarNameNS(varName, namespaceURI), varValue);
	}

	/* List variables access */

	public Set getNames() {
		// Returns the map's live key view, so it lists only unqualified names, reflects later
		// changes, and removing from it removes the variable.
		return this.variables.keySet();
	}

	/**
	 * Scans every namespaced key and copies matching local names into a new set, a snapshot that
	 * later changes do not affect. For example, keys urn:a:x, urn:b:x and urn:a:y with URI urn:a
	 * give {x, y}.
	 */
	public Set getNames(String namespaceURI) {
		Set result = new HashSet();
		Iterator i = this.variablesNS.keySet().iterator();
		while (i.hasNext()) {
			VarNameNS varName = (VarNameNS) i.next();
			if (namespaceURI.equals(varName.getNamespaceURI())) {
				result.add(varName.getLocalName());
			}
		}
		return result;
	}
}
