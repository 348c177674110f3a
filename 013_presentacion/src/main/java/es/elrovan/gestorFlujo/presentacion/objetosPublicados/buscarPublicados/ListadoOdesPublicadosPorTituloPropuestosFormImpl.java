package es.elrovan.gestorFlujo.presentacion.objetosPublicados.buscarPublicados;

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

/**
 * Struts form bean for one field, idiomaBuscador, with parallel value and label arrays for its
 * option list.
 */
public class ListadoOdesPublicadosPorTituloPropuestosFormImpl extends ValidatorForm implements Serializable {

	/** 
	 * @serial
	 */

	private String idiomaBuscador = null;
	/** 
	 * @serial
	 */
	private Object[] idiomaBuscadorValueList = null;
	/** 
	 * @serial
	 */
	private Object[] idiomaBuscadorLabelList = null;

	public ListadoOdesPublicadosPorTituloPropuestosFormImpl() {
		super();
	}

	/** 
	 * Resets the idiomaBuscador.
	 */
	public void resetIdiomaBuscador() {
		this.idiomaBuscador = null;
	}

	/** 
	 * Returns the idiomaBuscador.
	 * @return String
	 */
	public String getIdiomaBuscador() {
		return this.idiomaBuscador;
	}

	/** 
	 * Set the idiomaBuscador.
	 * @param idiomaBuscador The idiomaBuscador to set
	 */
	public void setIdiomaBuscador(String idiomaBuscador) {
		this.idiomaBuscador = idiomaBuscador;
	}

	/** 
	* Return the idiomaBuscadorBackingList to be used by an iterate tag.
	*/
	public Object[] getIdiomaBuscadorBackingList() {
		// Builds one LabelValue per index. A null or empty value list is returned unchanged.
		Object[] va = idiomaBuscadorValueList;
		Object[] la = idiomaBuscadorLabelList;
		if ((va==null) || (va.length == 0)) return va;
		// With no labels, each value also serves as its own label.
		if ((la==null) || (la.length == 0)) la = va;
		// The shorter array sets the length. For example, 2 values and 5 labels give 2 pairs.
		Object[] result = new Object[Math.min(la.length, va.length)];
		for (int i = result.length - 1; i >=0; i--) {
			result[i] = new LabelValue(la[i], va[i]);
		}
		return result;
	}

	/** 
	* Returns the idiomaBuscadorValueList to be used by a logic:iterate tag.
	*/
	public Object[] getIdiomaBuscadorValueList() {
		return idiomaBuscadorValueList;
	}

	/** 
	* Set the idiomaBuscadorValueList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setIdiomaBuscadorValueList(Object[] value) {
		idiomaBuscadorValueList = value;
	}

	/** 
	* Returns the idiomaBuscadorLabelList to be used by a logic:iterate tag.
	*/
	public Object[] getIdiomaBuscadorLabelList() {
		return idiomaBuscadorLabelList;
	}

	/** 
	* Set the idiomaBuscadorLabelList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setIdiomaBuscadorLabelList(Object[] value) {
		idiomaBuscadorLabelList = value;
	}

	/** 
	* Set the idiomaBuscadorBackingList labels and values with a Collection of objects.
	* Set value to null to clear the list.
	* @param items The Collection of objects containing the labels and values.
	* @param valueProp The property of each item to be used as the value.
	* @param labelProp The property of each item to be used as the label.
	*/
	public void setIdiomaBuscadorBackingList(Collection items, String valueProp, String labelProp) {
		if ((valueProp==null) || (labelProp==null))
			throw new IllegalArgumentException("ListadoOdesPublicadosPorTituloPropuestosFormImpl.setIdiomaBuscadorBackingList requires non-null property arguments");
		// Cleared before the null check, so a null collection leaves the list empty instead of
		// keeping old entries.
		idiomaBuscadorValueList = null;
		idiomaBuscadorLabelList = null;
		if (items==null) return;
		// Both arrays take the collection's size and are filled in iteration order, so value i and
		// label i come from the same item.
		idiomaBuscadorValueList = new Object[items.size()];
		idiomaBuscadorLabelList = new Object[items.size()];
		try {
			Iterator it = items.iterator();
			int i = 0;
			while (it.hasNext()) {
				Object bean = it.next();
				idiomaBuscadorValueList[i] = PropertyUtils.getProperty(bean, valueProp);
				idiomaBuscadorLabelList[i] = PropertyUtils.getProperty(bean, labelProp);
				i++;
			}
		} catch (Exception ex) {
			// A failure reading either property is rethrown unchecked with its cause. Entries the
			// loop had not reached stay null.
			throw new RuntimeException("ListadoOdesPublicadosPorTituloPropuestosFormImpl.setIdiomaBuscadorBackingList encountered an exception",ex);
		}
	}

	/** 
	 * Reset all bean properties to their default state.
	 * This method is called before the properties are
	 * repopulated by the controller.  The default implementation
	 * does nothing.
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {

	}

	/**
     * Describes the form's fields.
     */
    public String toString() {
    	// Only idiomaBuscador is printed, not the option arrays.
    	ToStringBuilder tsb = new ToStringBuilder(this);
    	tsb.append ("idiomaBuscador",idiomaBuscador);
    	return tsb.toString() ;
    }
    
	/** 
	 * Clean all properties and valuesLists.
	 */
	public void clean() {
		   // Unlike reset, which leaves everything as it is, this clears the field and both
		   // arrays.
		   idiomaBuscador = null;
		   idiomaBuscadorValueList = null;
		   idiomaBuscadorLabelList = null;
	}

	/**
     * Internal LabelValue bean
     */
    public static final class LabelValue {
    	/**
    	 * Holds one pair and prints as label=value.
    	 */
    	private Object label = null;
    	private Object value = null;
    	public LabelValue(Object label, Object value) { this.label = label ; this.value = value ; }
    	public Object getLabel() { return this.label ; }
    	public Object getValue() { return this.value ; }
    	public String toString() { return label+"="+value; } 
    }

    /**
     * The validator rules run first. Only when they report errors is the bean under "form"
     * refilled from the parameters.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping,request);
        if (errors==null || errors.isEmpty()) {
            // there was no validation errors (empty error container)
            return errors;
        }
        // The session attribute takes priority. The request attribute is used only when the
        // session holds none.
        Object actionForm = request.getSession().getAttribute("form");
        if (actionForm==null) {
            actionForm = request.getAttribute("form");
        }
        if (actionForm==null) {
            // no form bean was found
            return errors;
        }
        // we found form bean, rebuild it from the request parameters
        Map paramMap = new HashMap();
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            // getParameter returns a single value, so only the first value of a repeated parameter
            // is copied.
            String name = String.valueOf(names.nextElement());
            paramMap.put(name, request.getParameter(name));
        }
        try {
            // The errors are returned whether or not populating succeeds.
            BeanUtils.populate(actionForm, paramMap);
        } catch (Exception e) {
        }
        return errors;
	}
}
