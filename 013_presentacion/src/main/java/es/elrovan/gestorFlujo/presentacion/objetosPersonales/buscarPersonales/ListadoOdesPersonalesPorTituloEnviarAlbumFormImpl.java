/*
 * Holds idUsuario and idODE as a Struts validator form, giving each field a value array and a
 * label array. The arrays can be filled from bean properties and zipped back into LabelValue
 * pairs. When the framework validation reports errors, validate writes the raw request parameters
 * into the "form" bean from the session or request. The sibling actions store that bean after
 * forwarding. clean resets all six members to null, while the empty reset keeps them across
 * requests.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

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

public class ListadoOdesPersonalesPorTituloEnviarAlbumFormImpl extends
		ValidatorForm implements Serializable {

	private String idUsuario;

	private Object[] idUsuarioLabelList;

	private Object[] idUsuarioValueList;

	public void resetIdUsuario() {
		this.idUsuario = null;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getIdUsuario() {
		return this.idUsuario;
	}

	/**
	 * A null or empty value list comes back unchanged. Missing labels fall back to the values
	 * themselves. The result is cut to the shorter list: 2 values and 5 labels yield 2 pairs.
	 */
	public Object[] getIdUsuarioBackingList() {
		Object[] valueList = idUsuarioValueList;
		Object[] labelList = idUsuarioLabelList;

		if ((valueList == null) || (valueList.length == 0)) {
			return valueList;
		}

		if ((labelList == null) || (labelList.length == 0)) {
			labelList = valueList;
		}

		int length = Math.min(labelList.length, valueList.length);

		Object[] backingList = new Object[length];

		for (int ii = 0; ii < length; ii++) {
			backingList[ii] = new LabelValue(labelList[ii], valueList[ii]);
		}

		return backingList;
	}

	public Object[] getIdUsuarioValueList() {
		return idUsuarioValueList;
	}

	public void setIdUsuarioValueList(Object[] idUsuarioValues) {
		this.idUsuarioValueList = idUsuarioValues;
	}

	public Object[] getIdUsuarioLabelList() {
		return idUsuarioLabelList;
	}

	public void setIdUsuarioLabelList(Object[] idUsuarioLabels) {
		this.idUsuarioLabelList = idUsuarioLabels;
	}

	/**
	 * Both field names must be non-null even when the collection is null. Values and labels are
	 * read per element through PropertyUtils, keeping the two arrays index-aligned.
	 */
	public void setIdUsuarioBackingList(Collection backingList,
			String idUsuarioValueField, String idUsuarioLabelField) {

		if ((idUsuarioLabelField == null) || (idUsuarioValueField == null)) {
			throw new IllegalArgumentException(
					"ListadoOdesPersonalesPorTituloEnviarAlbumFormImpl.setIdUsuarioBackingList requires non-null property arguments");
		}

		// Dropping the old arrays first means a null collection yields no options rather than
		// stale ones.
		this.idUsuarioValueList = null;
		this.idUsuarioLabelList = null;

		if (backingList == null) {
			return;
		}

		// Sized from the collection before reading, so a failure mid-loop leaves partly filled
		// arrays assigned.
		this.idUsuarioValueList = new Object[backingList.size()];
		this.idUsuarioLabelList = new Object[backingList.size()];

		try {
			int ii = 0;

			for (Iterator bi = backingList.iterator(); bi.hasNext();) {
				Object backingEntry = bi.next();

				this.idUsuarioValueList[ii] = PropertyUtils.getProperty(
						backingEntry, idUsuarioValueField);
				this.idUsuarioLabelList[ii] = PropertyUtils.getProperty(
						backingEntry, idUsuarioLabelField);

				ii++;
			}
		} catch (Exception ex) {
			throw new RuntimeException(
					"ListadoOdesPersonalesPorTituloEnviarAlbumFormImpl.setIdUsuarioBackingList encountered an exception",
					ex);
		}
	}

	/**
	 * Mirrors the idUsuario members for idODE.
	 */
	private String idODE;

	private Object[] idODELabelList;

	private Object[] idODEValueList;

	public void resetIdODE() {
		this.idODE = null;
	}

	public void setIdODE(String idODE) {
		this.idODE = idODE;
	}

	public String getIdODE() {
		return this.idODE;
	}

	public Object[] getIdODEBackingList() {
		Object[] valueList = idODEValueList;
		Object[] labelList = idODELabelList;

		if ((valueList == null) || (valueList.length == 0)) {
			return valueList;
		}

		if ((labelList == null) || (labelList.length == 0)) {
			labelList = valueList;
		}

		int length = Math.min(labelList.length, valueList.length);

		Object[] backingList = new Object[length];

		for (int ii = 0; ii < length; ii++) {
			backingList[ii] = new LabelValue(labelList[ii], valueList[ii]);
		}

		return backingList;
	}

	public Object[] getIdODEValueList() {
		return idODEValueList;
	}

	public void setIdODEValueList(Object[] idODEValues) {
		this.idODEValueList = idODEValues;
	}

	public Object[] getIdODELabelList() {
		return idODELabelList;
	}

	public void setIdODELabelList(Object[] idODELabels) {
		this.idODELabelList = idODELabels;
	}

	public void setIdODEBackingList(Collection backingList,
			String idODEValueField, String idODELabelField) {

		if ((idODELabelField == null) || (idODEValueField == null)) {
			throw new IllegalArgumentException(
					"ListadoOdesPersonalesPorTituloEnviarAlbumFormImpl.setIdODEBackingList requires non-null property arguments");
		}

		this.idODEValueList = null;
		this.idODELabelList = null;

		if (backingList == null) {
			return;
		}

		this.idODEValueList = new Object[backingList.size()];
		this.idODELabelList = new Object[backingList.size()];

		try {
			int ii = 0;

			for (Iterator bi = backingList.iterator(); bi.hasNext();) {
				Object backingEntry = bi.next();

				this.idODEValueList[ii] = PropertyUtils.getProperty(
						backingEntry, idODEValueField);
				this.idODELabelList[ii] = PropertyUtils.getProperty(
						backingEntry, idODELabelField);

				ii++;
			}
		} catch (Exception ex) {
			throw new RuntimeException(
					"ListadoOdesPersonalesPorTituloEnviarAlbumFormImpl.setIdODEBackingList encountered an exception",
					ex);
		}
	}

	/**
	 * Intentionally empty body: values set on a reused instance survive until clean or a new
	 * request parameter overwrites them.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {

	}

	/**
	 * @see org.apache.commons.lang.builder.ToStringBuilder#toString()
	 */
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("idUsuario", this.idUsuario);
		builder.append("idODE", this.idODE);
		return builder.toString();
	}

	/**
	 * Borra los datos contenidos en el formulario
	 */
	public void clean() {
		// Clears each selected value and its option arrays; nothing else touches the fields
		// between requests.
		setIdUsuario(null);
		setIdUsuarioValueList(null);
		setIdUsuarioLabelList(null);
		setIdODE(null);
		setIdODEValueList(null);
		setIdODELabelList(null);
	}

	/**
	 * The framework result is returned unchanged. Parameters are copied into the stored "form"
	 * bean only when there is at least one error.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors actionError = super.validate(mapping, request);
		if (actionError != null && !actionError.isEmpty()) {
			// The session attribute takes precedence; the request attribute is consulted only when
			// the session has none.
			Object formBean = request.getSession().getAttribute("form");
			if (formBean == null) {
				formBean = request.getAttribute("form");
			}
			if (formBean != null) {
				Map mRequest = new HashMap();
				Enumeration entradas = request.getParameterNames();

				while (entradas.hasMoreElements()) {
					String nombre = String.valueOf(entradas.nextElement());
					// Parameter names that address a class property are excluded before populate
					// sees them.
					if (esPropiedadDeClase(nombre)) {
						continue;
					}
					String valor = request.getParameter(nombre);
					mRequest.put(nombre, valor);
				}

				try {
					// Conversion or property errors during populate are swallowed, so validate
					// still returns its errors.
					BeanUtils.populate(formBean, mRequest);
				} catch (Exception e) {
				}

			}
		}
		return actionError;
	}

	private static boolean esPropiedadDeClase(String nombre) {
		// Matches names where "class" stands alone between non-identifier characters or string
		// ends, ignoring case: "x.CLASS.y" matches, "classes" does not.
		return nombre.matches("(?is)(^|.*[^a-zA-Z0-9_$])class([^a-zA-Z0-9_$].*|$)");
	}

	/**
	 * Read-only label and value holder returned by the backing-list getters, printed as
	 * label=value.
	 */
	public static final class LabelValue {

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

		private Object label = null;

		private Object value = null;
	}

}
