package com.braterio.logfaces.server.criteria;

import java.io.Serializable;
import java.util.List;

/**
 * Rules are combined by the criteria type. prepare() must run before qualify() and again after the
 * rules change.
 */
public interface CriteriaFilter extends Serializable{

	/**
	 * sets the criteria type AND/OR
	 * 
	 * @param type criteria type
	 */
	public void setType(CriteriaType type);
	
	/**
	 * gets the criteria type AND/OR 
	 * 
	 * @return criteria type
	 */
	public CriteriaType getType();
	
	/**
	 * returns a copy of the criteria filter
	 */
	public CriteriaFilter clone();
	
	/**
	 * prepare the criteria expression to run
	 * after invoking this method invoke - qualify(Object object)
	 */
	public void prepare();
	
	/**
	 * returns if the given object is suitable to Criteria
	 * @param object
	 * @return
	 */
	public boolean qualify(Object object);
	
	/**
	 * returns the current list of rules
	 * @return
	 */
	public List<Rule> getRules();
	/**
	 * sets the new list of rules
	 * @param rules
	 */
	public void setRules(List<Rule> rules);
	
	/**
	 * adds a new empty rule
	 * @return
	 */
	public Rule addRule();
	
	/**
	 * removes the given rule if exists in the criteria filter
	 * @param rule
	 */
	public void removeRule(Rule rule);
	
	/**
	 * clears the rule list and sets all necessary flags to default.
	 */
	public void clear();
}
