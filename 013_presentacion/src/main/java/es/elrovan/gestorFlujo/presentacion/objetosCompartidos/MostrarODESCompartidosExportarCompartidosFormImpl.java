/*
 * Form for exporting a shared object, with three text properties: titulo, idODE and retorno. Each
 * property has its own pair of parallel value and label arrays. The setter for each backing list
 * fills that pair from a bean collection, and the getter pairs the two arrays into LabelValue
 * entries. The three groups share no state, so filling one list leaves the other two as they were.
 * validate refills the form stored under "form" when the Validator rules fail, and clean clears
 * all nine fields.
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

public class MostrarODESCompartidosExportarCompartidosFormImpl extends ValidatorForm implements Serializable {

	private String titulo;
	/**
	 * Parallel arrays: index i of the value and label lists describes the same option.
	 */
	private Object[] tituloValueList;
	private Object[] tituloLabelList;
	private String idODE;
	private Object[] idODEValueList;
	private Object[] idODELabelList;
	private String retorno;
	private Object[] retornoValueList;
	private Object[] retornoLabelList;

	public void resetTitulo() {
		this.titulo =null;
	}

	public void setTitulo(String titulo) {
		this.titulo =titulo;
	}

	public String getTitulo() { 
		return titulo;
	}


	/**
	 * With values [1,2] and labels null, labels become the values, giving 1=1 and 2=2. An empty
	 * value array is returned as it is, not copied.
	 */
	public Object[] getTituloBackingList() {
		Object[] values =tituloValueList;
		Object[] labels =tituloLabelList;
		if ((values==null) || (values.length==0)) return values;
		if ((labels==null) || (labels.length==0)) labels=values;
		int size = Math.min(labels.length,values.length);
		Object[] valueLabelList = new Object[size];
		for(int i=0; i<size; i++) valueLabelList[i] =new LabelValue(labels[i], values[i]);
		return valueLabelList;
	}

	public Object[] getTituloValueList() {
		return tituloValueList;
	}

	public void setTituloValueList(Object[] tituloValueList) {
		this.tituloValueList = tituloValueList;
	}

	public Object[] getTituloLabelList() {
		return tituloLabelList;
	}

	public void setTituloLabelList(Object[] tituloLabelList) {
		this.tituloLabelList = tituloLabelList;
	}

	/**
	 * Throws IllegalArgumentException before touching either array if a property name is null.
	 * After that, both arrays are sized from collection.size() and filled in iteration order.
	 */
	public void setTituloBackingList(Collection collection, String value, String label){
		if ( (value==null) || (label==null) ) throw new IllegalArgumentException( "MostrarODESCompartidosExportarCompartidosFormImpl.setTituloBackingList requires non-null property arguments" );
		tituloValueList =null;
		tituloLabelList =null;
		if (collection==null) return ;
		tituloValueList =new Object[collection.size()];
		tituloLabelList =new Object[collection.size()];
		try{
				int i=0;
				for(Iterator iter=collection.iterator();iter.hasNext();i++){
					Object obj=iter.next();
					tituloValueList[i]=PropertyUtils.getProperty(obj, value);
					tituloLabelList[i]=PropertyUtils.getProperty(obj, label);
				}
			}
		catch(Exception e){throw new RuntimeException( "MostrarODESCompartidosExportarCompartidosFormImpl.setTituloBackingList encountered an exception"  ,e);
		}
	}

	public void resetIdODE() {
		this.idODE =null;
	}

	public void setIdODE(String idODE) {
		this.idODE =idODE;
	}

	public String getIdODE() { 
		return idODE;
	}


	/**
	 * Same pairing as for titulo: labels [p] with values [a,b] give the single pair p=a.
	 */
	public Object[] getIdODEBackingList() {
		Object[] values =idODEValueList;
		Object[] labels =idODELabelList;
		if ((values==null) || (values.length==0)) return values;
		if ((labels==null) || (labels.length==0)) labels=values;
		int size = Math.min(labels.length,values.length);
		Object[] valueLabelList = new Object[size];
		for(int i=0; i<size; i++) valueLabelList[i] =new LabelValue(labels[i], values[i]);
		return valueLabelList;
	}

	public Object[] getIdODEValueList() {
		return idODEValueList;
	}

	public void setIdODEValueList(Object[] idODEValueList) {
		this.idODEValueList = idODEValueList;
	}

	public Object[] getIdODELabelList() {
		return idODELabelList;
	}

	public void setIdODELabelList(Object[] idODELabelList) {
		this.idODELabelList = idODELabelList;
	}

	/**
	 * A null collection clears both idODE arrays and returns. A property read that fails leaves
	 * them allocated but partly filled before the RuntimeException.
	 */
	public void setIdODEBackingList(Collection collection, String value, String label){
		if ( (value==null) || (label==null) ) throw new IllegalArgumentException( "MostrarODESCompartidosExportarCompartidosFormImpl.setIdODEBackingList requires non-null property arguments" );
		idODEValueList =null;
		idODELabelList =null;
		if (collection==null) return ;
		idODEValueList =new Object[collection.size()];
		idODELabelList =new Object[collection.size()];
		try{
				int i=0;
				for(Iterator iter=collection.iterator();iter.hasNext();i++){
					Object obj=iter.next();
					idODEValueList[i]=PropertyUtils.getProperty(obj, value);
					idODELabelList[i]=PropertyUtils.getProperty(obj, label);
				}
			}
		catch(Exception e){throw new RuntimeException( "MostrarODESCompartidosExportarCompartidosFormImpl.setIdODEBackingList encountered an exception"  ,e);
		}
	}

	public void resetRetorno() {
		this.retorno =null;
	}

	public void setRetorno(String retorno) {
		this.retorno =retorno;
	}

	public String getRetorno() { 
		return retorno;
	}


	/**
	 * Returns null when no values were set, so callers must handle a null list as well as an empty
	 * one.
	 */
	public Object[] getRetornoBackingList() {
		Object[] values =retornoValueList;
		Object[] labels =retornoLabelList;
		if ((values==null) || (values.length==0)) return values;
		if ((labels==null) || (labels.length==0)) labels=values;
		int size = Math.min(labels.length,values.length);
		Object[] valueLabelList = new Object[size];
		for(int i=0; i<size; i++) valueLabelList[i] =new LabelValue(labels[i], values[i]);
		return valueLabelList;
	}

	public Object[] getRetornoValueList() {
		return retornoValueList;
	}

	public void setRetornoValueList(Object[] retornoValueList) {
		this.retornoValueList = retornoValueList;
	}

	public Object[] getRetornoLabelList() {
		return retornoLabelList;
	}

	public void setRetornoLabelList(Object[] retornoLabelList) {
		this.retornoLabelList = retornoLabelList;
	}

	/**
	 * Each element must expose both named properties. Element k fills index k of both retorno
	 * arrays.
	 */
	public void setRetornoBackingList(Collection collection, String value, String label){
		if ( (value==null) || (label==null) ) throw new IllegalArgumentException( "MostrarODESCompartidosExportarCompartidosFormImpl.setRetornoBackingList requires non-null property arguments" );
		retornoValueList =null;
		retornoLabelList =null;
		if (collection==null) return ;
		retornoValueList =new Object[collection.size()];
		retornoLabelList =new Object[collection.size()];
		try{
				int i=0;
				for(Iterator iter=collection.iterator();iter.hasNext();i++){
					Object obj=iter.next();
					retornoValueList[i]=PropertyUtils.getProperty(obj, value);
					retornoLabelList[i]=PropertyUtils.getProperty(obj, label);
				}
			}
		catch(Exception e){throw new RuntimeException( "MostrarODESCompartidosExportarCompartidosFormImpl.setRetornoBackingList encountered an exception"  ,e);
		}
	}

	/**
	 * No-op, so values survive the reset Struts performs before it populates the form from a
	 * request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	/**
	 * Only the three text properties are shown; the backing arrays are left out.
	 */
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("titulo", titulo);
		builder.append("idODE", idODE);
		builder.append("retorno", retorno);
		return builder.toString();
	}

	/**
	 * Unlike the empty reset, this clears the texts and all six arrays.
	 */
	public void clean() {
		titulo =null;
		 tituloValueList=null;
		 tituloLabelList=null;
		idODE =null;
		 idODEValueList=null;
		 idODELabelList=null;
		retorno =null;
		 retornoValueList=null;
		 retornoLabelList=null;
	}

	/**
	 * Refills the form stored in the session, or else the one in the request, not necessarily this
	 * instance. This happens only when there are errors, and the errors are returned unchanged.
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
	 * A separate copy of the search form's pair type. Its toString joins label and value with "=".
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
