package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for the album edit page. Each of its five attributes has a value, a value list and a
 * label list, and the two lists are read together through the backing-list getters.
 */
public class MostrarOdesAlbumModificarAlbumFormImpl extends org.apache.struts.validator.ValidatorForm implements java.io.Serializable {

	/** Atributo titulo */
	private String titulo;
	/**
	 * Parallel to tituloLabelList: entry i of one belongs with entry i of the other.
	 */
	private Object[] tituloValueList;
	private Object[] tituloLabelList;

	/** Resetear titulo */
	public void resetTitulo() {
		this.titulo = null;
	}

	/** Setter del atributo titulo */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/** Getter del atributo titulo */
	public String getTitulo() {
		return this.titulo;
	}

	/** Getter de la lista de pares value label para el atributo titulo */
	public Object[] getTituloBackingList() {
		// A null or empty value list is returned as it is. Otherwise one LabelValue is built per
		// index.
		Object[] valueArray = this.tituloValueList;
		Object[] labelArray = this.tituloLabelList;
		if ((valueArray != null) && (valueArray.length != 0)) {
			if ((labelArray == null) || (labelArray.length == 0)) {
				// With no labels, the values double as labels, so each pair shows its own value
				// twice.
				labelArray = valueArray;
			}
			// Entries past the end of the shorter list are dropped. For example, 3 values with 2
			// labels give 2 pairs.
			int length = Math.min(labelArray.length, valueArray.length);
			Object[] backingList = new Object[length];
			for (int i = 0; i < length; i++) {
				backingList[i] = new LabelValue(labelArray[i], valueArray[i]);
			}
			return backingList;
		}
		return valueArray;
	}

	/** Getter del valueList para el atributo titulo */
	public Object[] getTituloValueList() {
		return this.tituloValueList;
	}

	/** Setter del valueList para el atributo titulo */
	public void setTituloValueList(Object[] tituloValueList) {
		this.tituloValueList = tituloValueList;
	}

	/** Getter del labelList para el atributo titulo */
	public Object[] getTituloLabelList() {
		return this.tituloLabelList;
	}

	/** Setter del labelList para el atributo titulo */
	public void setTituloLabelList(Object[] tituloLabelList) {
		this.tituloLabelList = tituloLabelList;
	}

	/** Obtener la lista de pares value label desde una coleccion para el atributo titulo */
	public void setTituloBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumModificarAlbumFormImpl.setTituloBackingList requires non-null property arguments");
		}
		// Both lists are cleared first, so a null collection leaves them both null rather than
		// holding an earlier result.
		tituloValueList = null;
		tituloLabelList = null;
		if (collection != null) {
			// Both arrays are sized from collection.size() before iterating, so the collection
			// must not change size while it is being read.
			tituloValueList = new Object[collection.size()];
			tituloLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					// PropertyUtils accepts nested or indexed property expressions as well as
					// plain names.
					tituloValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					tituloLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				// Any failed property read is rethrown unchecked. The lists then keep the entries
				// read before the failure and null in the rest.
				throw new RuntimeException("MostrarOdesAlbumModificarAlbumFormImpl.setTituloBackingList encountered an exception", e);
			}
		}
	}

	/** hidden retorno: Description */
	private String retorno;
	private Object[] retornoValueList;
	private Object[] retornoLabelList;

	/** Resetear retorno */
	public void resetRetorno() {
		this.retorno = null;
	}

	/** Setter del atributo retorno */
	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

	/** Getter del atributo retorno */
	public String getRetorno() {
		return this.retorno;
	}

	/** Getter de la lista de pares value label para el atributo retorno */
	public Object[] getRetornoBackingList() {
		// Same pairing rules as getTituloBackingList: null or empty values come back as they are,
		// and labels fall back to values.
		Object[] valueArray = this.retornoValueList;
		Object[] labelArray = this.retornoLabelList;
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

	/** Getter del valueList para el atributo retorno */
	public Object[] getRetornoValueList() {
		return this.retornoValueList;
	}

	/** Setter del valueList para el atributo retorno */
	public void setRetornoValueList(Object[] retornoValueList) {
		this.retornoValueList = retornoValueList;
	}

	/** Getter del labelList para el atributo retorno */
	public Object[] getRetornoLabelList() {
		return this.retornoLabelList;
	}

	/** Setter del labelList para el atributo retorno */
	public void setRetornoLabelList(Object[] retornoLabelList) {
		this.retornoLabelList = retornoLabelList;
	}

	/** Obtener la lista de pares value label desde una coleccion para el atributo retorno */
	public void setRetornoBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumModificarAlbumFormImpl.setRetornoBackingList requires non-null property arguments");
		}
		// Same rules as setTituloBackingList: both lists are reset first, and a null collection
		// leaves them null.
		retornoValueList = null;
		retornoLabelList = null;
		if (collection != null) {
			retornoValueList = new Object[collection.size()];
			retornoLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					retornoValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					retornoLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException("MostrarOdesAlbumModificarAlbumFormImpl.setRetornoBackingList encountered an exception", e);
			}
		}
	}

	/** descripcion album descripcion: descripcion album descripcion*/
	private String descripcion;
	private Object[] descripcionValueList;
	private Object[] descripcionLabelList;

	/** Resetear descripcion */
	public void resetDescripcion() {
		this.descripcion = null;
	}

	/** Setter del atributo descripcion */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/** Getter del atributo descripcion */
	public String getDescripcion() {
		return this.descripcion;
	}

	/** Getter de la lista de pares value label para el atributo descripcion */
	public Object[] getDescripcionBackingList() {
		// Same pairing rules as getTituloBackingList.
		Object[] valueArray = this.descripcionValueList;
		Object[] labelArray = this.descripcionLabelList;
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

	/** Getter del valueList para el atributo descripcion */
	public Object[] getDescripcionValueList() {
		return this.descripcionValueList;
	}

	/** Setter del valueList para el atributo descripcion */
	public void setDescripcionValueList(Object[] descripcionValueList) {
		this.descripcionValueList = descripcionValueList;
	}

	/** Getter del labelList para el atributo descripcion */
	public Object[] getDescripcionLabelList() {
		return this.descripcionLabelList;
	}

	/** Setter del labelList para el atributo descripcion */
	public void setDescripcionLabelList(Object[] descripcionLabelList) {
		this.descripcionLabelList = descripcionLabelList;
	}

	/** Obtener la lista de pares value label desde una coleccion para el atributo descripcion */
	public void setDescripcionBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumModificarAlbumFormImpl.setDescripcionBackingList requires non-null property arguments");
		}
		// Same rules as setTituloBackingList.
		descripcionValueList = null;
		descripcionLabelList = null;
		if (collection != null) {
			descripcionValueList = new Object[collection.size()];
			descripcionLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					descripcionValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					descripcionLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException("MostrarOdesAlbumModificarAlbumFormImpl.setDescripcionBackingList encountered an exception", e);
			}
		}
	}

	/** Atributo idUsuario */
	private String idUsuario;
	private Object[] idUsuarioValueList;
	private Object[] idUsuarioLabelList;

	/** Resetear idUsuario */
	public void resetIdUsuario() {
		this.idUsuario = null;
	}

	/** Setter del atributo idUsuario */
	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	/** Getter del atributo idUsuario */
	public String getIdUsuario() {
		return this.idUsuario;
	}

	/** Getter de la lista de pares value label para el atributo idUsuario */
	public Object[] getIdUsuarioBackingList() {
		// Same pairing rules as getTituloBackingList.
		Object[] valueArray = this.idUsuarioValueList;
		Object[] labelArray = this.idUsuarioLabelList;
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

	/** Getter del valueList para el atributo idUsuario */
	public Object[] getIdUsuarioValueList() {
		return this.idUsuarioValueList;
	}

	/** Setter del valueList para el atributo idUsuario */
	public void setIdUsuarioValueList(Object[] idUsuarioValueList) {
		this.idUsuarioValueList = idUsuarioValueList;
	}

	/** Getter del labelList para el atributo idUsuario */
	public Object[] getIdUsuarioLabelList() {
		return this.idUsuarioLabelList;
	}

	/** Setter del labelList para el atributo idUsuario */
	public void setIdUsuarioLabelList(Object[] idUsuarioLabelList) {
		this.idUsuarioLabelList = idUsuarioLabelList;
	}

	/** Obtener la lista de pares value label desde una coleccion para el atributo idUsuario */
	public void setIdUsuarioBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumModificarAlbumFormImpl.setIdUsuarioBackingList requires non-null property arguments");
		}
		// Same rules as setTituloBackingList.
		idUsuarioValueList = null;
		idUsuarioLabelList = null;
		if (collection != null) {
			idUsuarioValueList = new Object[collection.size()];
			idUsuarioLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					idUsuarioValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					idUsuarioLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException("MostrarOdesAlbumModificarAlbumFormImpl.setIdUsuarioBackingList encountered an exception", e);
			}
		}
	}

	/** Atributo idAlbum */
	private Long idAlbum;
	/**
	 * idAlbum is a Long, but its lists hold whatever objects the property reads return.
	 */
	private Object[] idAlbumValueList;
	private Object[] idAlbumLabelList;

	/** Resetear idAlbum */
	public void resetIdAlbum() {
		this.idAlbum = null;
	}

	/** Setter del atributo idAlbum */
	public void setIdAlbum(Long idAlbum) {
		this.idAlbum = idAlbum;
	}

	/** Getter del atributo idAlbum */
	public Long getIdAlbum() {
		return this.idAlbum;
	}

	/** Getter de la lista de pares value label para el atributo idAlbum */
	public Object[] getIdAlbumBackingList() {
		// Same pairing rules as getTituloBackingList.
		Object[] valueArray = this.idAlbumValueList;
		Object[] labelArray = this.idAlbumLabelList;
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

	/** Getter del valueList para el atributo idAlbum */
	public Object[] getIdAlbumValueList() {
		return this.idAlbumValueList;
	}

	/** Setter del valueList para el atributo idAlbum */
	public void setIdAlbumValueList(Object[] idAlbumValueList) {
		this.idAlbumValueList = idAlbumValueList;
	}

	/** Getter del labelList para el atributo idAlbum */
	public Object[] getIdAlbumLabelList() {
		return this.idAlbumLabelList;
	}

	/** Setter del labelList para el atributo idAlbum */
	public void setIdAlbumLabelList(Object[] idAlbumLabelList) {
		this.idAlbumLabelList = idAlbumLabelList;
	}

	/** Obtener la lista de pares value label desde una coleccion para el atributo idAlbum */
	public void setIdAlbumBackingList(Collection collection, String valueProperty, String labelProperty) {
		if ((valueProperty == null) || (labelProperty == null)) {
			throw new IllegalArgumentException("MostrarOdesAlbumModificarAlbumFormImpl.setIdAlbumBackingList requires non-null property arguments");
		}
		// Same rules as setTituloBackingList.
		idAlbumValueList = null;
		idAlbumLabelList = null;
		if (collection != null) {
			idAlbumValueList = new Object[collection.size()];
			idAlbumLabelList = new Object[collection.size()];
			try {
				int i = 0;
				for (Iterator iter = collection.iterator(); iter.hasNext();) {
					Object bean = iter.next();
					idAlbumValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
					idAlbumLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException("MostrarOdesAlbumModificarAlbumFormImpl.setIdAlbumBackingList encountered an exception", e);
			}
		}
	}

	/**
	 * Struts calls reset before filling the form from the request. Because it is empty, fields
	 * absent from a request keep their earlier values when the same instance is reused. clean() is
	 * what clears them.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	public String toString() {
		// Prints only the five attribute values, not their value or label lists.
		ToStringBuilder tsb = new ToStringBuilder(this);
		tsb.append("titulo", this.titulo);
		tsb.append("idUsuario", this.idUsuario);
		tsb.append("idAlbum", this.idAlbum);
		tsb.append("retorno", this.retorno);
		tsb.append("descripcion", this.descripcion);
		return tsb.toString();
	}

	/**
	 * Clears every attribute together with both of its lists, which reset does not do.
	 */
	public void clean() {
		titulo = null;
		tituloValueList = null;
		tituloLabelList = null;
		idUsuario = null;
		idUsuarioValueList = null;
		idUsuarioLabelList = null;
		idAlbum = null;
		idAlbumValueList = null;
		idAlbumLabelList = null;
		retorno = null;
		retornoValueList = null;
		retornoLabelList = null;
		descripcion = null;
		descripcionValueList = null;
		descripcionLabelList = null;
	}

	public org.apache.struts.action.ActionErrors validate(org.apache.struts.action.ActionMapping mapping, javax.servlet.http.HttpServletRequest request) {
		// The work below runs only when validation found errors. With a null or empty result, it
		// is returned at once.
		org.apache.struts.action.ActionErrors errors = super.validate(mapping, request);
		if ((errors == null) || (errors.isEmpty())) {
			return errors;
		}

		// The object stored under "form" in the session takes precedence over a request attribute
		// of the same name.
		Object form = request.getSession().getAttribute("form");
		if (form == null) {
			form = request.getAttribute("form");
		}

		if (form != null) {
			// Copies the submitted parameters onto that stored form, so it holds the values just
			// sent even though validation failed.
			java.util.Map newMap = new java.util.HashMap();
			for (java.util.Enumeration enumeration = request.getParameterNames(); enumeration.hasMoreElements();) {
				String name = String.valueOf(enumeration.nextElement());
				// Names with a "class" segment are skipped, so populate never walks into a bean's
				// class property.
				if (isClassProperty(name)) {
					continue;
				}
				// getParameter keeps only the first value of a repeated parameter.
				newMap.put(name, request.getParameter(name));
			}
			try {
				// A failure here is ignored. The errors are still returned, and the stored form
				// may be only partly filled.
				org.apache.commons.beanutils.BeanUtils.populate(form, newMap);
			} catch (Exception e) {
				// No se pudo rellenar el bean del formulario.
			}
		}
		return errors;
	}

	private static boolean isClassProperty(String name) {
		// Splits on . [ ] ( ) ' and ". So "a.class.b", "x[Class]" and "a('class')" all match,
		// while "classes" and "myclass" do not.
		String[] parts = name.split("[.\\[\\]()'\"]");
		for (int i = 0; i < parts.length; i++) {
			if ("class".equalsIgnoreCase(parts[i].trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Label/value pair returned by the backing-list getters. Either part may be null.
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
			// Nulls print as "null", as in "null=5".
			return label + "=" + value;
		}
	}

	public MostrarOdesAlbumModificarAlbumFormImpl() {
	}
}
