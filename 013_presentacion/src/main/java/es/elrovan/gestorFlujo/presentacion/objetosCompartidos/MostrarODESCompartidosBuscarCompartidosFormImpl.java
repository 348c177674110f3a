/*
 * Holds the search text for the shared-objects search screen, plus optional parallel value and
 * label arrays from which the option list for that field is built. setTextoBusquedaBackingList
 * fills both arrays from a collection of beans, and getTextoBusquedaBackingList pairs them into
 * LabelValue entries. validate runs the Validator rules and, when they fail, refills the form
 * stored under "form" with the request parameters. clean clears the text and both arrays, while
 * the Struts reset hook leaves everything as it was.
 */
package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MostrarODESCompartidosBuscarCompartidosFormImpl extends ValidatorForm implements Serializable, GetTextoBusquedaForm {

	private String textoBusqueda;
	/**
	 * Parallel to the label list: index i of each belongs to the same option.
	 */
	private Object[] textoBusquedaValueList;
	private Object[] textoBusquedaLabelList;

	public void resetTextoBusqueda() {
		this.textoBusqueda =null;
	}

	public void setTextoBusqueda(String textoBusqueda) {
		this.textoBusqueda =textoBusqueda;
	}

	public String getTextoBusqueda() { 
		return textoBusqueda;
	}


	/**
	 * Returns null or the same empty array when there are no values. With no labels, the values
	 * serve as labels. The pair count is the shorter length: values [a,b,c] with labels [x,y] give
	 * x=a and y=b, and c is dropped.
	 */
	public Object[] getTextoBusquedaBackingList() {
		Object[] values =textoBusquedaValueList;
		Object[] labels =textoBusquedaLabelList;
		if ((values==null) || (values.length==0)) return values;
		if ((labels==null) || (labels.length==0)) labels=values;
		int size = Math.min(labels.length,values.length);
		Object[] valueLabelList = new Object[size];
		for(int i=0; i<size; i++) valueLabelList[i] =new LabelValue(labels[i], values[i]);
		return valueLabelList;
	}

	public Object[] getTextoBusquedaValueList() {
		return textoBusquedaValueList;
	}

	public void setTextoBusquedaValueList(Object[] textoBusquedaValueList) {
		this.textoBusquedaValueList = textoBusquedaValueList;
	}

	public Object[] getTextoBusquedaLabelList() {
		return textoBusquedaLabelList;
	}

	public void setTextoBusquedaLabelList(Object[] textoBusquedaLabelList) {
		this.textoBusquedaLabelList = textoBusquedaLabelList;
	}

	/**
	 * Both arrays are cleared before the null check, so a null collection leaves them null. The
	 * value and label properties are read from each element through PropertyUtils. If a read
	 * fails, the arrays stay allocated but only partly filled, and a RuntimeException wraps the
	 * cause.
	 */
	public void setTextoBusquedaBackingList(Collection collection, String value, String label){
		if ( (value==null) || (label==null) ) throw new IllegalArgumentException( "MostrarODESCompartidosBuscarCompartidosFormImpl.setTextoBusquedaBackingList requires non-null property arguments" );
		textoBusquedaValueList =null;
		textoBusquedaLabelList =null;
		if (collection==null) return ;
		textoBusquedaValueList =new Object[collection.size()];
		textoBusquedaLabelList =new Object[collection.size()];
		try{
				int i=0;
				for(Iterator iter=collection.iterator();iter.hasNext();i++){
					Object obj=iter.next();
					textoBusquedaValueList[i]=PropertyUtils.getProperty(obj, value);
					textoBusquedaLabelList[i]=PropertyUtils.getProperty(obj, label);
				}
			}
		catch(Exception e){throw new RuntimeException( "MostrarODESCompartidosBuscarCompartidosFormImpl.setTextoBusquedaBackingList encountered an exception"  ,e);
		}
	}

	/**
	 * Empty, so when Struts calls reset before filling the form from a request, fields not in that
	 * request keep their values.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("textoBusqueda", textoBusqueda);
		return builder.toString();
	}

	public void clean() {
		textoBusqueda =null;
		 textoBusquedaValueList=null;
		 textoBusquedaLabelList=null;
	}

	/**
	 * The error set from super.validate is returned unchanged, even when it is null or empty. Only
	 * a non-empty set triggers the refill of the stored form.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors=super.validate(mapping, request);
		if((errors!=null) && (!errors.isEmpty())){
			Object pForm=request.getSession().getAttribute("form");
			if(pForm==null) pForm=request.getAttribute("form");
			if(pForm!=null){
				Map params=new HashMap();
				Enumeration paramNames=request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String paramName = String.valueOf(paramNames.nextElement());
					String paramValue = request.getParameter(paramName);
					params.put(paramName,paramValue);
					}
				try{BeanUtils.populate(pForm,params);}catch(Exception be){}
			}
		}
		return errors;
	}
	
	/**
	 * Pairs one label with one value for option lists. toString gives "label=value", and a null
	 * shows as "null".
	 */
	public final static class LabelValue {
		private java.lang.Object label=null;
		private java.lang.Object value=null;
		public LabelValue(Object label, Object value){
			this.label=label;
			this.value=value;
		}
		public Object getLabel(){ return label ; }
		public Object getValue(){ return value ; }
		public String toString() {return "" +label + "=" + value; }
	}
}
