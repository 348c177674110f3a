/*
 * Holds the titulo and identificador fields of a Struts validator form, each paired with parallel
 * value and label arrays. The arrays can be filled from a collection of beans by property name and
 * read back as LabelValue pairs. When validate finds errors, it copies the raw request parameters
 * into whatever bean is stored as "form" in the session or request. The sibling actions store a
 * form under that name after a successful forward. clean empties every field, while reset leaves
 * all of them untouched.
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

public class ListadoOdesPersonalesPorTituloEliminarFormImpl extends ValidatorForm implements Serializable {

	private String titulo;

	private Object[] tituloLabelList;

	private Object[] tituloValueList;

	public void resetTitulo() {
		this.titulo = null;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return this.titulo;
	}

	/**
	 * Pairs values with labels by index. A null or empty value list is returned as is, so callers
	 * get null when nothing was set. Without labels, each value serves as its own label. Extra
	 * entries are dropped: 3 values and 2 labels give 2 LabelValue objects.
	 */
	public Object[] getTituloBackingList() {
		Object[] valueList = tituloValueList;
		Object[] labelList = tituloLabelList;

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

	public Object[] getTituloValueList() {
		return tituloValueList;
	}

	public void setTituloValueList(Object[] tituloValues) {
		this.tituloValueList = tituloValues;
	}

	public Object[] getTituloLabelList() {
		return tituloLabelList;
	}

	public void setTituloLabelList(Object[] tituloLabels) {
		this.tituloLabelList = tituloLabels;
	}

	/**
	 * Reads the two named properties from each element in iteration order, so label i always
	 * belongs to value i.
	 */
	public void setTituloBackingList(Collection backingList,
			String tituloValueField, String tituloLabelField) {

		if ((tituloLabelField == null) || (tituloValueField == null)) {
			throw new IllegalArgumentException(
					"ListadoOdesPersonalesPorTituloEliminarFormImpl.setTituloBackingList requires non-null property arguments");
		}

		// Cleared first so a null collection leaves both lists null instead of keeping earlier
		// options.
		this.tituloValueList = null;
		this.tituloLabelList = null;

		if (backingList == null) {
			return;
		}

		// The arrays are assigned before the loop, so a failed lookup leaves them in place holding
		// only the entries read so far.
		this.tituloValueList = new Object[backingList.size()];
		this.tituloLabelList = new Object[backingList.size()];

		try {
			int ii = 0;

			for (Iterator bi = backingList.iterator(); bi.hasNext();) {
				Object backingEntry = bi.next();

				this.tituloValueList[ii] = PropertyUtils.getProperty(
						backingEntry, tituloValueField);
				this.tituloLabelList[ii] = PropertyUtils.getProperty(
						backingEntry, tituloLabelField);

				ii++;
			}
		} catch (Exception ex) {
			throw new RuntimeException(
					"ListadoOdesPersonalesPorTituloEliminarFormImpl.setTituloBackingList encountered an exception",
					ex);
		}
	}

	/**
	 * Same value, label and backing-list arrangement as titulo, applied to identificador.
	 */
	private String identificador;

	private Object[] identificadorLabelList;

	private Object[] identificadorValueList;

	public void resetIdentificador() {
		this.identificador = null;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getIdentificador() {
		return this.identificador;
	}

	public Object[] getIdentificadorBackingList() {
		Object[] valueList = identificadorValueList;
		Object[] labelList = identificadorLabelList;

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

	public Object[] getIdentificadorValueList() {
		return identificadorValueList;
	}

	public void setIdentificadorValueList(Object[] identificadorValues) {
		this.identificadorValueList = identificadorValues;
	}

	public Object[] getIdentificadorLabelList() {
		return identificadorLabelList;
	}

	public void setIdentificadorLabelList(Object[] identificadorLabels) {
		this.identificadorLabelList = identificadorLabels;
	}

	public void setIdentificadorBackingList(Collection backingList,
			String identificadorValueField, String identificadorLabelField) {

		if ((identificadorLabelField == null)
				|| (identificadorValueField == null)) {
			throw new IllegalArgumentException(
					"ListadoOdesPersonalesPorTituloEliminarFormImpl.setIdentificadorBackingList requires non-null property arguments");
		}

		this.identificadorValueList = null;
		this.identificadorLabelList = null;

		if (backingList == null) {
			return;
		}

		this.identificadorValueList = new Object[backingList.size()];
		this.identificadorLabelList = new Object[backingList.size()];

		try {
			int ii = 0;

			for (Iterator bi = backingList.iterator(); bi.hasNext();) {
				Object backingEntry = bi.next();

				this.identificadorValueList[ii] = PropertyUtils.getProperty(
						backingEntry, identificadorValueField);
				this.identificadorLabelList[ii] = PropertyUtils.getProperty(
						backingEntry, identificadorLabelField);

				ii++;
			}
		} catch (Exception ex) {
			throw new RuntimeException(
					"ListadoOdesPersonalesPorTituloEliminarFormImpl.setIdentificadorBackingList encountered an exception",
					ex);
		}
	}

	/**
	 * Struts calls reset before copying request parameters in. Left empty, it lets fields absent
	 * from a request keep their earlier values on a reused form instance.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {

	}

	/**
	 * @see org.apache.commons.lang.builder.ToStringBuilder#toString()
	 */
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("titulo", this.titulo);
		builder.append("identificador", this.identificador);
		return builder.toString();
	}

	/**
	 * Borra los datos contenidos en el formulario
	 */
	public void clean() {
		// Unlike reset, nulls the selected value and both option arrays of each field.
		setTitulo(null);
		setTituloValueList(null);
		setTituloLabelList(null);
		setIdentificador(null);
		setIdentificadorValueList(null);
		setIdentificadorLabelList(null);
	}

	/**
	 * Returns the validator's errors unchanged; the extra work only updates the shared "form" bean
	 * so it reflects the rejected submission.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors actionError = super.validate(mapping, request);
		if (actionError != null && !actionError.isEmpty()) {
			// The session is checked before the request, so a session bean wins when both exist.
			Object formBean = request.getSession().getAttribute("form");
			if (formBean == null) {
				formBean = request.getAttribute("form");
			}
			if (formBean != null) {
				Map mRequest = new HashMap();
				Enumeration entradas = request.getParameterNames();

				while (entradas.hasMoreElements()) {
					String nombre = String.valueOf(entradas.nextElement());
					// Names containing a standalone class token are skipped, so populate is never
					// given a class property path.
					if (esPropiedadDeClase(nombre)) {
						continue;
					}
					String valor = request.getParameter(nombre);
					mRequest.put(nombre, valor);
				}

				try {
					// Exceptions from populate are dropped, and the validation errors are returned
					// either way.
					BeanUtils.populate(formBean, mRequest);
				} catch (Exception e) {
				}

			}
		}
		return actionError;
	}

	/**
	 * Case-insensitive match for "class" bounded by string ends or non-identifier characters.
	 * "class.loader" and "a.Class" match; "classe" and "subclass" do not.
	 */
	private static boolean esPropiedadDeClase(String nombre) {
		return nombre.matches("(?is)(^|.*[^a-zA-Z0-9_$])class([^a-zA-Z0-9_$].*|$)");
	}

	/**
	 * Immutable pair built by the backing-list getters; toString joins the two parts, e.g. label
	 * "Uno" and value 1 give "Uno=1".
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
