/*
 * Keeps the ordered conditions of one rule; JexlCriteria.prepare joins the valid ones with the
 * inverse of the criteria type.
 */
package com.braterio.logfaces.server.criteria;

import java.util.ArrayList;
import java.util.List;

public class JexlRule implements Rule, Cloneable {

	private List<Condition> conditions;
	
	public JexlRule(){
		this.conditions = new ArrayList<Condition>();
	}
	
	@Override
	public Rule clone(){
		JexlRule clone = new JexlRule();
		for(Condition condition: conditions){
			clone.conditions.add(condition.clone());
		}
		return clone;
	}
	
	public List<Condition> getConditions() {
		return conditions;
	}
	
	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}
	
	public Rule addCondition(Object attr, Object operation, Object expression) {
		// The casts throw ClassCastException for other types; returning this lets calls be
		// chained.
		this.conditions.add(new JexlCondition((EventAttribute)attr, (Operation)operation, expression));
		return this;
	}

	public Condition newCondition(){
		// The new condition is empty and stays invalid until attribute, operation and value are
		// all set.
		Condition cond = new JexlCondition();
		conditions.add(cond);
		return cond;
	}
	
	public void removeCondition(Condition condition){
		conditions.remove(condition);
	}
}
