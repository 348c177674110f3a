/*
 * Lists the tests a condition can apply, each with a display label from toString and a JEXL
 * operator from toExpression.
 */
package com.braterio.logfaces.server.criteria;

public enum Operation {
	none,
	is,
	isnot,
	contains,
	notcontains,
	regex,
	noregex,
	more,
	less,
	emore,
	eless;

	@Override
	public String toString() {

		switch (this) {
		case is:
			return "is";
		case isnot:
			return "is not";
		case contains:
			return "contains";
		case notcontains:
			return "contains not";
		case regex:
			return "matches regex";
		case noregex:
			return "no match regex";
		case more:
			return "higher";
		case less:
			return "lower";
		case emore:
			return "higher or equals";
		case eless:
			return "lower or equals";
		default:
			return "";
		}
	}

	public String toExpression() {

		switch (this) {
		case is:
			return "==";
		case isnot:
			return "!=";
		case contains:
			// The contains variants return their label; prepare builds a method call for them
			// instead.
			return toString();
		case notcontains:
			return toString();
		case regex:
			return "=~";
		case noregex:
			return "!~";
		case more:
			return ">";
		case less:
			return "<";
		case emore:
			return ">=";
		case eless:
			return "<=";
		default:
			return "";
		}
	}

	public static Operation fromString(String string) {

		if (string == null || string.isEmpty()) {
			return none;
		}

		// Matches display labels, so "is not" gives isnot while "isnot" gives none; unknown text
		// also gives none.
		for (Operation op : Operation.values()) {
			if (string.equalsIgnoreCase(op.toString())) {
				return op;
			}
		}

		return none;
	}
}
