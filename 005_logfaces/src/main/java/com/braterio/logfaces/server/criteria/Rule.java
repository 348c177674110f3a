/*
 * Describes a group of conditions that a criteria filter combines into one bracketed term;
 * conditions are created, added and removed through it.
 */
package com.braterio.logfaces.server.criteria;

import java.io.Serializable;
import java.util.List;

public interface Rule extends Serializable{

	public Rule clone();
	
	public List<Condition> getConditions();
	
	public void setConditions(List<Condition> conditions);
	
	public Rule addCondition(Object attr, Object operation, Object expression);
	
	public Condition newCondition();
	
	public void removeCondition(Condition condition);
}
