/*
 * Chooses how rules combine: toExpression gives the JEXL joiner, and inverse gives the joiner used
 * between conditions inside one rule.
 */
package com.braterio.logfaces.server.criteria;

public enum CriteriaType{
	OR,
	AND;
	
	public boolean isOR(){
		return equals(OR);
	}
	
	public boolean isAND(){
		return equals(AND);
	}
	
	public String toExpression(){
		return isOR() ? " || " : " && ";
	}
	
	public CriteriaType inverse(){
		return isOR() ? AND : OR;
	}
}
