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
 * Struts form bean for one field, idOde, with parallel value and label arrays for its option list.
 */
public class ListadoOdesPublicadosPorTituloPrevisualizarFormImpl extends ValidatorForm implements Serializable {

	/** 
	 * @serial
	 */

	private String idOde = null;
	/** 
	 * @serial
	 */
	private Object[] idOdeValueList = null;
	/** 
	 * @serial
	 */
	private Object[] idOdeLabelList = null;

	public ListadoOdesPublicadosPorTituloPrevisualizarFormImpl() {
		super();
	}

	/** 
	 * Resets the idOde.
	 */
	public void resetIdOde() {
		this.idOde = null;
	}

	/** 
	 * Returns the idOde.
	 * @return String
	 */
	public String getIdOde() {
		return this.idOde;
	}

	/** 
	 * Set the idOde.
	 * @param idOde The idOde to set
	 */
	public void setIdOde(String idOde) {
		this.idOde = idOde;
	}

	/** 
	* Return the idOdeBackingList to be used by an iterate tag.
	*/
	public Object[] getIdOdeBackingList() {
		// Builds one LabelValue per index. A null or empty value list is returned unchanged.
		Object[] va = idOdeValueList;
		Object[] la = idOdeLabelList;
		if ((va==null) || (va.length == 0)) return va;
		// With no labels, each value also serves as its own label.
		if ((la==null) || (la.length == 0)) la = va;
		// The shorter array sets the length. For example, 4 values and 1 label give 1 pair.
		Object[] result = new Object[Math.min(la.length, va.length)];
		for (int i = result.length - 1; i >=0; i--) {
			result[i] = new LabelValue(la[i], va[i]);
		}
		return result;
	}

	/** 
	* Returns the idOdeValueList to be used by a logic:iterate tag.
	*/
	public Object[] getIdOdeValueList() {
		return idOdeValueList;
	}

	/** 
	* Set the idOdeValueList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setIdOdeValueList(Object[] value) {
		idOdeValueList = value;
	}

	/** 
	* Returns the idOdeLabelList to be used by a logic:iterate tag.
	*/
	public Object[] getIdOdeLabelList() {
		return idOdeLabelList;
	}

	/** 
	* Set the idOdeLabelList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setIdOdeLabelList(Object[] value) {
		idOdeLabelList = value;
	}

	/** 
	* Set the idOdeBackingList labels and values with a Collection of objects.
	* Set value to null to clear the list.
	* @param items The Collection of objects containing the labels and values.
	* @param valueProp The property of each item to be used as the value.
	* @param labelProp The property of each item to be used as the label.
	*/
	public void setIdOdeBackingList(Collection items, String valueProp, String labelProp) {
		if ((valueProp==null) || (labelProp==null))
			throw new IllegalArgumentException("ListadoOdesPublicadosPorTituloPrevisualizarFormImpl.setIdOdeBackingList requires non-null property arguments");
		// Cleared before the null check, so a null collection leaves the list empty.
		idOdeValueList = null;
		idOdeLabelList = null;
		if (items==null) return;
		// Both arrays take the collection's size and are filled in iteration order, keeping value
		// i and label i from the same item.
		idOdeValueList = new Object[items.size()];
		idOdeLabelList = new Object[items.size()];
		try {
			Iterator it = items.iterator();
			int i = 0;
			while (it.hasNext()) {
				Object bean = it.next();
				idOdeValueList[i] = PropertyUtils.getProperty(bean, valueProp);
				idOdeLabelList[i] = PropertyUtils.getProperty(bean, labelProp);
				i++;
			}
		} catch (Exception ex) {
			// A property read failure is rethrown unchecked. Entries the loop had not reached stay
			// null.
			throw new RuntimeException("ListadoOdesPublicadosPorTituloPrevisualizarFormImpl.setIdOdeBackingList encountered an exception",ex);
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
    	ToStringBuilder tsb = new ToStringBuilder(this);
    	tsb.append ("idOde",idOde);
    	return tsb.toString() ;
    }
    
	/** 
	 * Clean all properties and valuesLists.
	 */
	public void clean() {
		   // Unlike reset, which leaves everything as it is, this clears the field and both
		   // arrays.
		   idOde = null;
		   idOdeValueList = null;
		   idOdeLabelList = null;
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
     * Only when the validator rules report errors is the bean under "form" refilled, looked up in
     * the session first and then in the request.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping,request);
        if (errors==null || errors.isEmpty()) {
            // there was no validation errors (empty error container)
            return errors;
        }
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
            // Only the first value of a repeated parameter is copied.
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
