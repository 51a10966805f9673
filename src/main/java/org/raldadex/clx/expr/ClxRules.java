/*
 * Ordered set of rules keyed by id, together with variables, keys and macro URLs, that runs the
 * rules against one execution context. Each run evaluates and declares every variable first. It
 * then visits the rules in insertion order and skips any whose report error level is not in the
 * given set. It clears undeclared context entries after each visited rule and finally undeclares
 * the variables. The three run modes differ in when they stop: at the first failing rule, at the
 * first error, or never.
 */
package org.raldadex.clx.expr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.raldadex.clx.base.ClxValidationError;
import org.raldadex.clx.exec.ClxExecutionContext;
import org.raldadex.common.XdvErrorLevelSet;
import org.raldadex.common.XdvValidationException;
import org.raldadex.xpath.XPathException;
import org.raldadex.xpath.XPathValue;

public class ClxRules {
	private final List macrosURL;
	private final List variables;
	private final List keys;
	/**
	 * LinkedHashMap keeps rules in the order they were first added, which sets both execution
	 * order and printing order.
	 */
	private final Map rules;
	private Collection macroCalls = new ArrayList(0);
	private Collection operatorCalls = new ArrayList(0);

	public ClxRules(List macrosURL, List variables, List keys) {
		super();
		this.macrosURL = macrosURL;
		this.variables = variables;
		this.keys = keys;
		rules = new LinkedHashMap();
	}
	
	public List getKeys() {
		return keys;
	}
	
	public List getMacrosURL() {
		return macrosURL;
	}
	
	public List getVariables() {
		return variables;
	}
	
	public ClxRule getRule(String ruleId) {
		return (ClxRule) rules.get(ruleId);
	}
	
	public Collection getRules() {
		return rules.values();
	}

	public Set getRuleIds() {
		return rules.keySet();
	}
	
	/**
	 * This method return a ClxRule object in case there was a ClxRule with 
	 * the same name before or null otherwise
	 * 
	 * @param rule
	 *            a ClxRule object
	 * @return ClxRule in case there was a ClxRule with the same name before, or
	 *         null otherwise
	 */
	public ClxRule addRule(ClxRule rule) {
		// Replacing an existing id keeps that id's original position in the order.
		return (ClxRule) rules.put(rule.getId(), rule);
	}
	
	/**
	 * return a ClxRule object in case there was a ClxRule with the same name 
	 * before, or null otherwise
	 * 
	 * @param ruleCol
	 *            a collection of ClxRule objects
	 * @return ClxRule in case there was a ClxRule with the same name before, 
	 * or null otherwise
	 */
	public ClxRule addRuleAll(Collection ruleCol) {
		// When there are several duplicates, the rule returned is the last one replaced.
		ClxRule duplicate = null;
		Iterator i = ruleCol.iterator();
		while( i.hasNext() ) {
			ClxRule old = addRule((ClxRule)i.next());
			if( old != null )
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

	/**
	 * Each variable's XPath is evaluated before its own id is declared; earlier variables in the
	 * list are already declared and set by then. A failed evaluation is rethrown as a validation
	 * exception naming the variable.
	 */
	private void setVariables(ClxExecutionContext cntx) throws XdvValidationException {
		for( Iterator i = variables.iterator(); i.hasNext(); ) {
			ClxVariable var = (ClxVariable)i.next();
			XPathValue value;
			try {
				value = cntx.executeXPath(var.getXpath());
			} catch( XPathException e ) {
				throw new XdvValidationException("Unable to evaluate variable " + var.getId(),e);
			}
			cntx.declareVariable(var.getId());
			cntx.setVariable(var.getId(),value);
		}
	}

	private void removeVariables(ClxExecutionContext cntx) throws XdvValidationException {
		for( Iterator i = variables.iterator(); i.hasNext(); ) {
			ClxVariable var = (ClxVariable)i.next();
			cntx.undeclareVariable(var.getId());
		}
	}
	
	public boolean execute(ClxExecutionContext cntx, XdvErrorLevelSet errorSet) throws XdvValidationException {
		boolean valid = true;
		setVariables(cntx);
		// The loop stops at the first rule that returns false; rules skipped by the error set
		// leave valid unchanged, so an empty rule map or a set matching no rule gives true.
		for (Iterator i = rules.values().iterator(); i.hasNext() && valid;) {
			ClxRule rule = (ClxRule) i.next();
			if( errorSet.contains(rule.getReport().getErrorLevel())) {
				valid = rule.execute(cntx);
			}
			// Called for every visited rule, whether or not it ran.
			cntx.removeUndeclared();
		}
		removeVariables(cntx);
		return valid;
	}

	public ClxValidationError executeSimple(ClxExecutionContext cntx, XdvErrorLevelSet errorSet) throws XdvValidationException {
		ClxValidationError error = null;
		setVariables(cntx);
		// Stops at the first rule that produces an error; null means no rule that ran has failed.
		for (Iterator i = rules.values().iterator(); i.hasNext() && error == null;) {
			ClxRule rule = (ClxRule) i.next();
			if( errorSet.contains(rule.getReport().getErrorLevel())) {
				error = rule.executeSimple(cntx);
			}
			cntx.removeUndeclared();
		}
		removeVariables(cntx);
		return error;
	}

	public void executeDeep(ClxExecutionContext cntx, List errors, XdvErrorLevelSet errorSet) throws XdvValidationException {
		setVariables(cntx);
		// Every selected rule runs, and each deep run appends its errors to the shared list.
		for( Iterator i = rules.values().iterator(); i.hasNext(); ) {
			ClxRule rule = (ClxRule) i.next();
			if( errorSet.contains(rule.getReport().getErrorLevel())) {
				rule.executeDeep(cntx, errors);
			}
			cntx.removeUndeclared();
		}
		removeVariables(cntx);
	}
	
	private void printList(Collection list, StringBuffer out) {
		for (Iterator i = list.iterator(); i.hasNext();) {
			out.append(i.next());
			if (i.hasNext())
				out.append(" ");
		}
	}

	/**
	 * For example, macro URL a, variable x, no keys, and rules r1 and a disabled r2 print as "{{a}
	 * {x} {} {r1 -r2}}".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{{");
		printList(macrosURL, sb);
		sb.append("} {");
		printList(variables, sb);
		sb.append("} {");
		printList(keys, sb);
		sb.append("} {");		
		printList(rules.values(), sb);
		sb.append("}}");
		return sb.toString();
	}
}
