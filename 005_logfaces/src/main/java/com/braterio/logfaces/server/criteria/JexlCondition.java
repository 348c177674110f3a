/*
 * Holds one test of a criteria rule: an event attribute, an operation and a value, which
 * JexlCriteria.prepare turns into a JEXL fragment. The attribute decides which operations and
 * preset values a caller is offered, and isValid decides whether prepare uses the condition at
 * all.
 */
package com.braterio.logfaces.server.criteria;

import com.braterio.logfaces.server.log4j.LfsLevels;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public class JexlCondition implements Condition, Cloneable {

	private EventAttribute attribute;
	private Operation operation;
	private Object value;
	
	public JexlCondition(){
	}
	
	public JexlCondition(EventAttribute attr, Operation operation, Object value){
		this.attribute = attr;
		this.operation = operation;
		this.value = value;
	}
	
	@Override
	public Condition clone() {
		// The copy shares the same value object; only the holder is new.
		JexlCondition clone = new JexlCondition();
		clone.attribute = attribute;
		clone.operation = operation;
		clone.value = value;
		return clone;
	}
	
	@Override
	public Object getAttribute() {
		return attribute;
	}

	@Override
	public void setAttribute(Object object) {
		// Objects of other types, null included, are ignored, so the attribute cannot be cleared
		// this way.
		if(object instanceof EventAttribute){
			attribute = (EventAttribute) object;
		}
	}

	@Override
	public Operation getOperation() {
		return operation;
	}

	@Override
	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object object) {
		this.value = object;
	}

	@Override
	public List<Operation> getPossibleOperations() {

		List<Operation> operations = new ArrayList<Operation>();
		
		if(attribute == null){
			return operations;
		}
		
		// The level gets ordering comparisons, thrown only equality, throwableInfo only text and
		// regex matches; every other attribute gets equality plus text and regex matches.
		switch (attribute) {
		case loggerLevel:
			operations.add(Operation.is);
			operations.add(Operation.isnot);
			operations.add(Operation.more);
			operations.add(Operation.emore);
			operations.add(Operation.less);
			operations.add(Operation.eless);
			break;
		case thrown:
			operations.add(Operation.is);
			operations.add(Operation.isnot);
			break;
		case throwableInfo:
			operations.add(Operation.contains);
			operations.add(Operation.notcontains);
			operations.add(Operation.regex);
			operations.add(Operation.noregex);
			break;
		default:
			operations.add(Operation.is);
			operations.add(Operation.isnot);
			operations.add(Operation.contains);
			operations.add(Operation.notcontains);
			operations.add(Operation.regex);
			operations.add(Operation.noregex);
			break;
		}
		return operations;
	}

	@Override
	public List<String> getPossibleValues() {

		List<String> values = new ArrayList<String>();
		
		if(attribute == null){
			return values;
		}
		
		switch (attribute) {
		case thrown:
			values.add(Boolean.TRUE.toString());
			values.add(Boolean.FALSE.toString());
			break;
		// The level names come from LfsLevels; control then falls into default, which adds
		// nothing.
		case loggerLevel: 
			List<Level> levels = LfsLevels.toList();
			for(Level level: levels){
				values.add(level.toString());
			}
		default:
			break;
		}
		
		return values;
	}

	@Override
	public boolean isValid() {
		// prepare skips conditions that fail this, and also leaves out the joiner before them.
		return attribute != null && operation != null && value != null;
	}

}
