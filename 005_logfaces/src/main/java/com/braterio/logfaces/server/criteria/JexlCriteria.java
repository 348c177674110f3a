/*
 * Builds one JEXL boolean expression from a list of rules and tests logging events against it.
 * prepare must run after the rules change and before qualify; until then qualify answers false, or
 * keeps using the old expression. Rules are joined by the criteria type and the conditions within
 * each rule by its inverse, so OR criteria read as (a && b) || (c). The compiled expression,
 * engine and context are transient and shared by all qualify calls on the instance.
 */
package com.braterio.logfaces.server.criteria;

import com.braterio.logfaces.server.log4j.LfsLevels;
import com.braterio.logfaces.server.vo.LoggingEventVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Level;

public class JexlCriteria implements CriteriaFilter, Cloneable{
	
	private CriteriaType type;
	private List<Rule> rules;
	
	private transient Expression expression;
	private transient JexlContext context;
	private transient JexlEngine jexl;
	
	
	public JexlCriteria(){
		this(CriteriaType.OR);
	}
	
	public JexlCriteria(CriteriaType type) {
		this.rules = new ArrayList<Rule>();
		this.type = type;
	}
	
	public JexlCriteria(List<Rule> rules) {
		this();
		setRules(rules);
	}
	
	public JexlCriteria(List<Rule> rules, CriteriaType type) {
		this(type);
		setRules(rules);
	}
	
	@Override
	public void setType(CriteriaType type) {
		this.type = type;
	}
	
	@Override
	public CriteriaType getType() {
		return type;
	}
	
	@Override
	public List<Rule> getRules() {
		return rules;
	}

	@Override
	public void setRules(List<Rule> rules) {
		this.rules = rules;
	}
	
	@Override
	public CriteriaFilter clone(){
		// Rules are deep-copied but the compiled expression is not, so the copy needs its own
		// prepare.
		JexlCriteria clone = new JexlCriteria(type);
		for(Rule rule: rules){
			clone.rules.add(rule.clone());
		}
		return clone;
	}
	
	@Override
	public synchronized void prepare(){
		jexl = new JexlEngine();
		jexl.setCache(512);
		// Strict, non-silent mode makes evaluation errors throw; qualify turns them into false.
		jexl.setLenient(false);
		jexl.setSilent(false);
		
		context = new MapContext();
		
		StringBuffer buff = new StringBuffer();
		
		for(int b=0; b<rules.size(); b++){
			Rule rule = rules.get(b);
			buff.append("(");
			
			List<Condition> conditions = rule.getConditions();
			for(int c=0; c<conditions.size(); c++){
				Condition condition = conditions.get(c);
				
				if(condition.isValid()){						

					Object value = convertValue(condition);

					String attr = ((EventAttribute)condition.getAttribute()).name();

					switch (condition.getOperation()) {
					case contains:
						// For attribute message and value err this yields (
						// e.message.contains("err") ); contains and notcontains need a method
						// call, which toExpression cannot give.
						buff.append(String.format("( e.%s.contains(\"%s\") )", attr, value));
						break;
					case notcontains:
						buff.append(String.format("( !e.%s.contains(\"%s\") )", attr, value));
						break;
					default:
						// E.g. loggerLevel, emore and Integer 5 give ( e.loggerLevel >= "5" ).
						buff.append(String.format("( e.%s %s \"%s\" )", attr, condition.getOperation().toExpression(), value));
						break;
					}
					
					// The joiner is added only when a later condition is valid.
					if(hasValidAfter(conditions, c)){
						buff.append(type.inverse().toExpression());
					}
					
				}
				
			}
			
			buff.append(")");
			
			if(b+1 < rules.size()){
				buff.append(type.toExpression());
			}

		}
		
		expression = jexl.createExpression(buff.toString());
	}
	
	private static boolean hasValidAfter(List<Condition> conditions, int c){
		for(int i=c+1; i<conditions.size(); i++){
			if(conditions.get(i).isValid()){
				return true;
			}
		}
		return false;
	}
	
	private Object convertValue(Condition condition){
		
		Object value = condition.getValue();
	
		if(value == null){
			return "";
		}
		
		// Levels become their int value: an Integer as is, a Level through toInt, a numeric String
		// parsed, and any other text looked up by name in LfsLevels.
		if(condition.getAttribute().equals(EventAttribute.loggerLevel)){
			
			if(value instanceof Integer){
				return value;
			}
			
			if(value instanceof Level){
				return ((Level)value).toInt();
			}
			
			if(value instanceof String){
				try{
					return Integer.parseInt(value.toString());
				}catch(NumberFormatException e){}
			}
			
			return LfsLevels.toLevel(value.toString()).toInt(); 
			
		}
		
		// Escaping keeps quotes and backslashes in the value from ending the quoted JEXL string.
		return StringEscapeUtils.escapeJava(value.toString());
	}
	
	@Override
	public boolean qualify(Object object) {		

		if(!(object instanceof LoggingEventVO)){
			return false;
		}
		
		if(expression == null) {
			return false;
		}
		
		try{
			// The event is bound as e, the name every fragment from prepare refers to.
			context.set("e", object);
			// A null result fails on unboxing and a non-Boolean fails the cast; both are caught
			// and end as false.
			return (Boolean) expression.evaluate(context);
		}catch(Throwable t){}
		
		return false;
	}

	@Override
	public Rule addRule() {
		Rule rule = new JexlRule();
		rules.add(rule);
		return rule;
	}

	@Override
	public void removeRule(Rule rule) {
		rules.remove(rule);
	}

	@Override
	public void clear() {
		rules.clear();
		expression = null;
	}
	
	@Override
	public String toString() {
		
		if(expression != null){
			return expression.getExpression();
		}
		
		return "empty criteria";
	}
	
	@Override
	public int hashCode() {
		// Identity follows the compiled text, so all unprepared criteria compare equal as "empty
		// criteria".
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof JexlCriteria)){
			return false;
		}
		
		return toString().equals(other.toString());
	}
}
