/*
 * Holds three lists of header entries (authors, descriptions and comments) and turns any of them
 * into one string joined by a delimiter the caller chooses; toString uses the descriptions joined
 * with ". ".
 */
package org.raldadex.clx.expr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClxHeader {
	private List authors;
	private List descriptions;
	private List comments;

	public ClxHeader() {
		super();
		this.authors = new ArrayList(0);
		this.descriptions = new ArrayList(0);
		this.comments = new ArrayList(0);
	}
	
	/**
	 * Stores the given lists by reference, so later changes made through the caller's lists or the
	 * getters show up here.
	 */
	public ClxHeader(List authors, List descriptions, List comments) {
		super();
		this.authors = authors;
		this.descriptions = descriptions;
		this.comments = comments;
	}
	
	public List getAuthors() {
		return authors;
	}
	
	public List getComments() {
		return comments;
	}
	
	public List getDescriptions() {
		return descriptions;
	}
	
	/**
	 * The delimiter goes only between elements: ["a", "b"] with ", " gives "a, b", and an empty
	 * list gives "".
	 */
	private String listToString(List list, String delimiter) {
		StringBuffer sb = new StringBuffer();
		for( Iterator i = list.iterator(); i.hasNext(); ) {
			sb.append(i.next());
			if( i.hasNext() ) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	public String getAuthors(String delimiter) {
		return listToString(authors,delimiter);
	}
	
	public String getDescriptions(String delimiter) {
		return listToString(descriptions,delimiter);
	}
	
	public String getComments(String delimiter) {
		return listToString(comments,delimiter);
	}
	
	public String toString() {
		return getDescriptions(". ");
	}
}
