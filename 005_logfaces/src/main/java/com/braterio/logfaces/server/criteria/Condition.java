package com.braterio.logfaces.server.criteria;

import java.io.Serializable;
import java.util.List;

/**
 * A single attribute/operation/value comparison. It is serializable along with the filter that
 * holds it.
 */
public interface Condition extends Serializable{

	/**
	 * Filters copy their rules through this method, so each implementation must return an
	 * independent Condition.
	 */
	public Condition clone();
	
	/**
	 * gets the attribute 
	 * @return
	 * @see com.braterio.logfaces.server.criteria.EventAttribute
	 */
	public Object getAttribute();
	/**
	 * sets the attribute
	 * @param attribute
	 */
	public void setAttribute(Object attribute);
	
	/**
	 * gets the operation
	 * @return
	 * @see com.braterio.logfaces.server.criteria.Operation
	 */
	public Operation getOperation();
	/**
	 * sets the operation
	 * @param operation
	 */
	public void setOperation(Operation operation);
	
	/**
	 * gets the value
	 * @return
	 */
	public Object getValue();
	/**
	 * sets the value
	 * @param value
	 */
	public void setValue(Object value);
	
	/**
	 * checks the validity of the condition
	 * @return
	 */
	public boolean isValid();
	
	/**
	 * returns the list of possible operations for the condition
	 * @return
	 */
	public List<Operation> getPossibleOperations();
	/**
	 * returns the list of possible to select values/arguments
	 * @return
	 */
	public List<String> getPossibleValues();
}
