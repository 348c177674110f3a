/*
 * Holds three string properties (titulo, idUsuario, idODE) for a Struts validator form. Each
 * property has a parallel pair of value and label arrays, filled directly or from a bean
 * collection and read back as LabelValue pairs. validate() runs the ValidatorForm rules first.
 * Only when those rules report errors does it copy the request parameters onto the object stored
 * under the key form, looked up in the session and then in the request. It skips any parameter
 * name with a class segment. clean() nulls all nine fields, while reset() leaves them untouched.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientesCatalogacion;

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

public class MostrarODESPendientesProponerPublicacionODEFormImpl
    extends org.apache.struts.validator.ValidatorForm
	implements java.io.Serializable {

	/**
	 * The selected value, set through setTitulo; the two arrays below are a separate value and
	 * label list for the same property, kept in step by setTituloBackingList.
	 */
	private String titulo;
	private Object[] tituloValueList;
	private Object[] tituloLabelList;
	private String idUsuario;
	private Object[] idUsuarioValueList;
	private Object[] idUsuarioLabelList;
	private String idODE;
	private Object[] idODEValueList;
	private Object[] idODELabelList;

    public MostrarODESPendientesProponerPublicacionODEFormImpl() {
		super();
    }




	/**
	 * Clears only the selected value; the value and label arrays keep their contents.
	 */
	public void resetTitulo() {
		titulo = null;
	}

	/**
 	 * Set the value of titulo.
 	 * @param titulo
 	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Get the value of titulo.
     * @return: String
	 */
	public String getTitulo() {
		return titulo;
	}

	/**
	 * Zips the value and label arrays position by position into LabelValue objects; both fields
	 * are read once into locals, so the result comes from a single pair of arrays.
	 */
	public Object[] getTituloBackingList() {
		Object[] valueList = tituloValueList;
		Object[] labelList = tituloLabelList;
		if(valueList == null || valueList.length == 0) {
			// A null value list returns null and an empty one returns that same empty array,
			// whatever the labels hold.
			return valueList;
		}

		if(labelList == null || labelList.length == 0) {
			// With no labels each value doubles as its own label, so values [x, y] give x=x and
			// y=y.
			labelList = valueList;
		}

		// Unequal lengths are cut to the shorter: values [1, 2, 3] with labels [a, b] give a=1 and
		// b=2, and 3 is dropped.
		int minLength = Math.min(labelList.length, valueList.length);
		Object[] backingList = new Object[minLength];
		for(int i=0; i<minLength; i++) {
			backingList[i] = new LabelValue(labelList[i], valueList[i]);
		}
		return backingList;
	}

	public Object[] getTituloValueList() {
		return tituloValueList;
	}

	public void setTituloValueList(Object[] valueList) {
		tituloValueList = valueList;
	}

	public Object[] getTituloLabelList() {
		return tituloLabelList;
	}

	public void setTituloLabelList(Object[] labelList) {
		tituloLabelList = labelList;
	}

	/**
	 * Rebuilds both arrays from a bean collection, reading valueProperty and labelProperty from
	 * each bean with PropertyUtils, which also accepts nested and indexed property expressions.
	 */
	public void setTituloBackingList(Collection collection, String valueProperty, String labelProperty) {
		if(valueProperty == null || labelProperty == null) {
			throw new java.lang.IllegalArgumentException("MostrarODESPendientesProponerPublicacionODEFormImpl.setTituloBackingList requires non-null property arguments");
		}

		// Cleared before the null check, so a null collection leaves both arrays null instead of
		// holding the previous lists.
		tituloValueList = null;
		tituloLabelList = null;

		if(collection == null) {
			return;
		}
		// Sized from collection.size() and filled in iteration order, so three beans give two
		// arrays of length three with matching indexes.
		tituloValueList = new Object[collection.size()];
		tituloLabelList = new Object[collection.size()];

		try {
			int i=0;
			for(Iterator iter = collection.iterator(); iter.hasNext();) {
				Object bean = iter.next();
				tituloValueList[i] = PropertyUtils.getProperty(bean, valueProperty);
				tituloLabelList[i] = PropertyUtils.getProperty(bean, labelProperty);
				i++;
			}
		} catch (Exception e) {
			// A failed property read, such as a missing getter, is rethrown unchecked; entries
			// already read stay in the arrays and the rest stay null.
			throw new java.lang.RuntimeException("MostrarODESPendientesProponerPublicacionODEFormImpl.setTituloBackingList encountered an exception", e);
		}
	}


	public void resetIdUsuario() {
		idUsuario = null;
	}

	/**
 	 * Set the value of idUsuario.
 	 * @param idUsuario
 	 */
	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	/**
	 * Get the value of idUsuario.
     * @return: String
	 */
	public String getIdUsuario() {
		return idUsuario;
	}

	/**
	 * Same rules as getTituloBackingList: null or empty values pass through, missing labels fall
	 * back to the values, and the shorter array sets the length.
	 */
	public Object[] getIdUsuarioBackingList() {
		Object[] valueList = idUsuarioValueList;
		Object[] labelList = idUsuarioLabelList;
		if(valueList == null || valueList.length == 0) {
			return valueList;
		}

		if(labelList == null || labelList.length == 0) {
			labelList = valueList;
		}

		int minLength = Math.min(labelList.length, valueList.length);
		Object[] backingList = new Object[minLength];
		for(int i=0; i<minLength; i++) {
			backingList[i] = new LabelValue(labelList[i], valueList[i]);
		}
		return backingList;
	}

	public Object[] getIdUsuarioValueList() {
		return idUsuarioValueList;
	}

	public void setIdUsuarioValueList(Object[] valueList) {
		idUsuarioValueList = valueList;
	}

	public Object[] getIdUsuarioLabelList() {
		return idUsuarioLabelList;
	}

	public void setIdUsuarioLabelList(Object[] labelList) {
		idUsuarioLabelList = labelList;
	}

	/**
	 * The IllegalArgumentException is thrown before anything is cleared, so a null property name
	 * leaves the old idUsuario lists in place.
	 */
	public void setIdUsuarioBackingList(Collection collection, String valueProperty, String labelProperty) {
		if(valueProperty == null || labelProperty == null) {
			throw new java.lang.IllegalArgumentException("MostrarODESPendientesProponerPublicacionODEFormImpl.setIdUsuarioBackingList requires non-null property arguments");
		}

		idUsuarioValueList = null;
		idUsuarioLabelList = null;

		if(collection == null) {
			return;
		}
		idUsuarioValueList = new Object[collection.size()];
		idUsuarioLabelList = new Object[collection.size()];

		try {
			int i=0;
			for(Iterator iter = collection.iterator(); iter.hasNext();) {
				Object bean = iter.next();
				idUsuarioValueList[i] = PropertyUtils.getProperty(bean, valueProperty);
				idUsuarioLabelList[i] = PropertyUtils.getProperty(bean, labelProperty);
				i++;
			}
		} catch (Exception e) {
			throw new java.lang.RuntimeException("MostrarODESPendientesProponerPublicacionODEFormImpl.setIdUsuarioBackingList encountered an exception", e);
		}
	}


	public void resetIdODE() {
		idODE = null;
	}

	/**
 	 * Set the value of idODE.
 	 * @param idODE
 	 */
	public void setIdODE(String idODE) {
		this.idODE = idODE;
	}

	/**
	 * Get the value of idODE.
     * @return: String
	 */
	public String getIdODE() {
		return idODE;
	}

	/**
	 * Pairs idODE values with labels under the same null, fallback and shortest-length rules as
	 * the other backing lists.
	 */
	public Object[] getIdODEBackingList() {
		Object[] valueList = idODEValueList;
		Object[] labelList = idODELabelList;
		if(valueList == null || valueList.length == 0) {
			return valueList;
		}

		if(labelList == null || labelList.length == 0) {
			labelList = valueList;
		}

		int minLength = Math.min(labelList.length, valueList.length);
		Object[] backingList = new Object[minLength];
		for(int i=0; i<minLength; i++) {
			backingList[i] = new LabelValue(labelList[i], valueList[i]);
		}
		return backingList;
	}

	public Object[] getIdODEValueList() {
		return idODEValueList;
	}

	public void setIdODEValueList(Object[] valueList) {
		idODEValueList = valueList;
	}

	public Object[] getIdODELabelList() {
		return idODELabelList;
	}

	public void setIdODELabelList(Object[] labelList) {
		idODELabelList = labelList;
	}

	/**
	 * A null collection leaves both idODE arrays null; a property read failure is wrapped in
	 * RuntimeException.
	 */
	public void setIdODEBackingList(Collection collection, String valueProperty, String labelProperty) {
		if(valueProperty == null || labelProperty == null) {
			throw new java.lang.IllegalArgumentException("MostrarODESPendientesProponerPublicacionODEFormImpl.setIdODEBackingList requires non-null property arguments");
		}

		idODEValueList = null;
		idODELabelList = null;

		if(collection == null) {
			return;
		}
		idODEValueList = new Object[collection.size()];
		idODELabelList = new Object[collection.size()];

		try {
			int i=0;
			for(Iterator iter = collection.iterator(); iter.hasNext();) {
				Object bean = iter.next();
				idODEValueList[i] = PropertyUtils.getProperty(bean, valueProperty);
				idODELabelList[i] = PropertyUtils.getProperty(bean, labelProperty);
				i++;
			}
		} catch (Exception e) {
			throw new java.lang.RuntimeException("MostrarODESPendientesProponerPublicacionODEFormImpl.setIdODEBackingList encountered an exception", e);
		}
	}



	/**
 	 * Reset all properties to their default values.
 	 * @param mapping The mapping used to select this instance.
 	 * @param request The servlet request we are processing.
 	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}




    /**
     * Returns a String representation of this object;
     * only has to contain "afew key identifier attributes".
     * @return String
     */
	public String toString() {
		// Prints only the three selected values, not the backing arrays.
		ToStringBuilder buffer = new ToStringBuilder(this);
		buffer.append("titulo", titulo);
		buffer.append("idUsuario", idUsuario);
		buffer.append("idODE", idODE);
		return buffer.toString();
	}

    /**
     * Initializes this instance to "empty" values.
     */
	public void clean() {
		// The reset method here has an empty body, so this is the only method that clears the
		// selected values together with every backing array.
		titulo = null;
		tituloValueList = null;
		tituloLabelList = null;
		idUsuario = null;
		idUsuarioValueList = null;
		idUsuarioLabelList = null;
		idODE = null;
		idODEValueList = null;
		idODELabelList = null;
	}

    /**
     * Inner Helper Class
     */
    public final static class LabelValue {
        /**
         * No setters, so a pair handed out by a backing-list getter keeps the label and value it
         * was built with.
         */
        private Object label = null;
        private Object value = null;

        public LabelValue(Object label, Object value) {
            this.label = label;
            this.value = value;
        }

        public Object getLabel() {
            return label;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Renders as label=value, and a null part shows as the text null.
         */
        public String toString() {
            return label + "=" + value;
        }
    }

    /**
     * Validate the properties that have been set from this request, and return
     * an <code>ActionErrors</code> object that either contains any
     * validation messages, or is empty if no errors have occurred.
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing.
     */
   
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Runs the validator rules for this mapping; the refill below happens only when they
		// return at least one error.
		ActionErrors errors = super.validate(mapping, request);
		
		if ( (errors != null) && (!errors.isEmpty()) ) {

			Object form = null;

			// The object to refill may differ from this instance; the session attribute wins over
			// the request attribute, and nothing is copied if neither exists.
			form = request.getSession().getAttribute("form");
			if (form == null) {
				form = request.getAttribute("form");
			}

			if (form != null) {
				// Builds a name-to-value map of the request parameters; getParameter gives only
				// the first value of a multi-valued parameter.
				Enumeration en = request.getParameterNames();
				Map<String, String> newMap = new HashMap<String, String>();
				while (en.hasMoreElements()) {
					String nombre = String.valueOf(en.nextElement());
					if (esPropiedadDeClase(nombre)) {
						continue;
					}
					String valor = request.getParameter(nombre);
					newMap.put(nombre,valor);
				}
				try{
					// Copies the map onto the stored object by bean property name; any exception
					// here is dropped, so the validation errors are still returned.
					BeanUtils.populate(form,newMap);
				} catch (Exception except) {

				}
				
			}
			
		}
		// Returns the superclass result unchanged, null included; this method adds no errors of
		// its own.
		return errors;
	}

	private static boolean esPropiedadDeClase(String nombre) {
		// Splits the name at dots, brackets, parentheses and quotes and trims each part:
		// a.class.b, x[ CLASS ] and class match, while classes and myclass do not.
		for (String parte : nombre.split("[.\\[\\]()'\"]")) {
			if ("class".equalsIgnoreCase(parte.trim())) {
				return true;
			}
		}
		return false;
	}
}
