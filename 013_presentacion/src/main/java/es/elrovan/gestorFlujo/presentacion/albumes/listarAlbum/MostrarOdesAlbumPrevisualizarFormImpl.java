/*
 * Struts validator form holding two string fields, comunidadAgrega and idODE. Each has optional
 * parallel value and label arrays that can be filled from a collection of beans and read back as
 * LabelValue pairs for option lists. clean clears every field and array, while reset leaves them
 * untouched. When validation reports errors, the request parameters are copied onto the object
 * stored as "form" in the session or request, skipping names with a "class" segment.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionMapping;

public class MostrarOdesAlbumPrevisualizarFormImpl extends org.apache.struts.validator.ValidatorForm implements java.io.Serializable {

	/** Atributo comunidadAgrega */
	private String comunidadAgrega;
	/**
	 * Parallel to comunidadAgregaLabelList: when filled by setComunidadAgregaBackingList, index i
	 * of both arrays comes from the same bean.
	 */
	private Object[] comunidadAgregaValueList;
	private Object[] comunidadAgregaLabelList;

	/** Resetear comunidadAgrega */
	public void resetComunidadAgrega() {this.comunidadAgrega = null;	}

	/** Setter del atributo comunidadAgrega */
	public void setComunidadAgrega(String comunidadAgrega) {this.comunidadAgrega = comunidadAgrega;}

	/** Getter del atributo comunidadAgrega */
	public String getComunidadAgrega() {	return this.comunidadAgrega;}

	/** Getter de la lista de pares value label para el atributo comunidadAgrega */
	public Object[] getComunidadAgregaBackingList() {
		// Pairs labels with values by index, and labels fall back to the values when absent or
		// empty. The result has the length of the shorter array, so 3 values with 2 labels give 2
		// pairs.
		Object[] valueArray = this.comunidadAgregaValueList;
		Object[] labelArray = this.comunidadAgregaLabelList;
		if ((valueArray != null) && (valueArray.length != 0)) {
			if ((labelArray == null) || (labelArray.length == 0)) {
				labelArray = valueArray;
			}
			int length = Math.min(labelArray.length, valueArray.length);
			Object[] backingList = new Object[length];
			for (int i = 0; i < length; i++) {
				backingList[i] = new LabelValue(labelArray[i], valueArray[i]);
			}
			return backingList;
		}
		// Reached when the value array is null or empty, and returns that same null or empty array
		// rather than a new one.
		return valueArray;
	}

	/** Getter del valueList para el atributo comunidadAgrega */
	public Object[] getComunidadAgregaValueList() {return this.comunidadAgregaValueList;}

	/** Setter del valueList para el atributo comunidadAgrega */
	public void setComunidadAgregaValueList(Object[] comunidadAgregaValueList) {	this.comunidadAgregaValueList = comunidadAgregaValueList;}

	/** Getter del labelList para el atributo comunidadAgrega */
	public Object[] getComunidadAgregaLabelList() {return this.comunidadAgregaLabelList;}

	/** Setter del labelList para el atributo comunidadAgrega */
	public void setComunidadAgregaLabelList(Object[] comunidadAgregaLabelList) {	this.comunidadAgregaLabelList = comunidadAgregaLabelList;}

	/** Obtener la lista de pares value label desde una coleccion para el atributo comunidadAgrega */
	public void setComunidadAgregaBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumPrevisualizarFormImpl.setComunidadAgregaBackingList requires non-null property arguments");
		}
		// Both arrays are cleared first, so a null collection leaves them null instead of keeping
		// older contents.
		comunidadAgregaValueList = null;
		comunidadAgregaLabelList = null;
		if (collection != null) {
			// Sized from collection.size(), so each slot is filled once per element, in iteration
			// order.
			comunidadAgregaValueList = new Object[collection.size()];
			comunidadAgregaLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					comunidadAgregaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					comunidadAgregaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				// A property lookup failure is wrapped unchecked, and the arrays already assigned
				// stay filled only up to the failing index, with nulls after it.
				throw new RuntimeException("MostrarOdesAlbumPrevisualizarFormImpl.setComunidadAgregaBackingList encountered an exception", e);
			}
		}
	}

	/** Atributo idODE */
	private String idODE;
	/**
	 * Same pairing rule as the comunidadAgrega arrays.
	 */
	private Object[] idODEValueList;
	private Object[] idODELabelList;

	/** Resetear idODE */
	public void resetIdODE() {this.idODE = null;}

	/** Setter del atributo idODE */
	public void setIdODE(String idODE) {this.idODE = idODE;}

	/** Getter del atributo idODE */
	public String getIdODE() {	return this.idODE;}

	/** Getter de la lista de pares value label para el atributo idODE */
	public Object[] getIdODEBackingList() {
		Object[] valueArray = this.idODEValueList;
		Object[] labelArray = this.idODELabelList;
		// Same pairing as getComunidadAgregaBackingList: values v1 and v2 with no labels give
		// pairs printing "v1=v1" and "v2=v2".
		if ((valueArray != null) && (valueArray.length != 0)) {
			if ((labelArray == null) || (labelArray.length == 0)) {
				labelArray = valueArray;
			}
			int length = Math.min(labelArray.length, valueArray.length);
			Object[] backingList = new Object[length];
			for (int i = 0; i < length; i++) {
				backingList[i] = new LabelValue(labelArray[i], valueArray[i]);
			}
			return backingList;
		}
		return valueArray;
	}

	/** Getter del valueList para el atributo idODE */
	public Object[] getIdODEValueList() {	return this.idODEValueList;}

	/** Setter del valueList para el atributo idODE */
	public void setIdODEValueList(Object[] idODEValueList) {	this.idODEValueList = idODEValueList;}

	/** Getter del labelList para el atributo idODE */
	public Object[] getIdODELabelList() {	return this.idODELabelList;	}

	/** Setter del labelList para el atributo idODE */
	public void setIdODELabelList(Object[] idODELabelList) {this.idODELabelList = idODELabelList;}

	/** Obtener la lista de pares value label desde una coleccion para el atributo idODE */
	public void setIdODEBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumPrevisualizarFormImpl.setIdODEBackingList requires non-null property arguments");
		}
		// Cleared before the null check, so a null collection empties any previous idODE lists.
		idODEValueList = null;
		idODELabelList = null;
		if (collection != null) {
			idODEValueList = new Object[collection.size()];
			idODELabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					idODEValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					idODELabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException("MostrarOdesAlbumPrevisualizarFormImpl.setIdODEBackingList encountered an exception", e);
			}
		}
	}



	/**
	 * Empty override, so a reset through Struts leaves every field and array as it was.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	public String toString() {
		// Only the two scalar fields are printed; the value and label arrays are left out.
		ToStringBuilder tsb = new ToStringBuilder( this);
		tsb.append("comunidadAgrega", this.comunidadAgrega);
		tsb.append("idODE", this.idODE);
		return tsb.toString();
	}


	/**
	 * Sets every scalar and array field to null, unlike reset, which changes nothing.
	 */
	public void clean(){
		comunidadAgrega = null;
		comunidadAgregaValueList = null;
		comunidadAgregaLabelList = null;
		idODE = null;
		idODEValueList = null;
		idODELabelList = null;
	}

	public org.apache.struts.action.ActionErrors validate(org.apache.struts.action.ActionMapping mapping, javax.servlet.http.HttpServletRequest request) {
		// The Commons Validator rules run first, and a null or empty result is returned at once
		// without touching any stored form.
		org.apache.struts.action.ActionErrors errors = super.validate(mapping, request);
		if (errors == null || errors.isEmpty()) {
			return errors;
		}

		// The session attribute is checked first, then the request attribute; when neither exists,
		// the errors are returned without copying.
		Object form = request.getSession().getAttribute("form");
		if (form==null) {
			form = request.getAttribute("form");
		}

		if (form!=null) {
			java.util.Map newMap = new java.util.HashMap();
			for (java.util.Enumeration en = request.getParameterNames();en.hasMoreElements();) {
				String nombre = String.valueOf(en.nextElement());
				// Parameter names with a "class" segment are never passed to populate.
				if (isClassProperty(nombre)) {
					continue;
				}
				// getParameter keeps only the first value of a multi-valued parameter.
				newMap.put( nombre, request.getParameter(nombre) );
			}
			try {
				// Population failures are ignored so that the validation errors are still
				// returned.
				org.apache.commons.beanutils.BeanUtils.populate(form,newMap);
			} catch (Exception ex) {
				// No se pudo rellenar el bean del formulario.
			}
		}
		return errors;
	}

	private static boolean isClassProperty(String name) {
		// "x.CLASS" splits into "x" and "CLASS" and matches, since case is ignored; "classe" does
		// not match, because the whole segment must equal "class".
		String[] parts = name.split("[.\\[\\]()'\"]");
		for (int i = 0; i < parts.length; i++) {
			if ("class".equalsIgnoreCase(parts[i].trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Label and value pair returned by the BackingList getters; it has no setters, and toString
	 * renders label=value.
	 */
	public static final class LabelValue {
		private Object label = null;
		private Object value = null;

		public LabelValue(Object label, Object value) {
			this.label = label;
			this.value = value;
		}

		public Object getLabel() {
			return this.label;
		}

		public Object getValue() {
			return this.value;
		}

		public String toString() {
			return this.label + "=" + this.value;
		}
	}

	public MostrarOdesAlbumPrevisualizarFormImpl() {}
}
