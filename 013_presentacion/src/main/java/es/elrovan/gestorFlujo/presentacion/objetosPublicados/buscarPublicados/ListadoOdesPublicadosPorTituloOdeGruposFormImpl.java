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
 * Struts form bean for two fields, titulo and idOde. Each field has a value array and a label
 * array that are kept in parallel to build option lists.
 */
public class ListadoOdesPublicadosPorTituloOdeGruposFormImpl extends ValidatorForm implements Serializable {

	/** 
	 * @serial
	 */
	private String titulo = null;
	/** 
	 * @serial
	 */
	private Object[] tituloValueList = null;
	/** 
	 * @serial
	 */
	private Object[] tituloLabelList = null;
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

	public ListadoOdesPublicadosPorTituloOdeGruposFormImpl() {
		super();
	}

	/** 
	 * Resets the titulo.
	 */
	public void resetTitulo() {
		this.titulo = null;
	}

	/** 
	 * Returns the titulo.
	 * @return String
	 */
	public String getTitulo() {
		return this.titulo;
	}

	/** 
	 * Set the titulo.
	 * @param titulo The titulo to set
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/** 
	* Return the tituloBackingList to be used by an iterate tag.
	*/
	public Object[] getTituloBackingList() {
		// Builds one LabelValue per index from the label and value arrays. A null or empty value
		// list is returned unchanged, so callers get null or a zero-length array, not an empty
		// wrapper.
		Object[] va = tituloValueList;
		Object[] la = tituloLabelList;
		if ((va==null) || (va.length == 0)) return va;
		// With no labels, each value also serves as its own label.
		if ((la==null) || (la.length == 0)) la = va;
		// The arrays may differ in length, and the longer one's tail is dropped. For example, 3
		// values and 2 labels give 2 pairs.
		Object[] result = new Object[Math.min(la.length, va.length)];
		for (int i = result.length - 1; i >=0; i--) {
			result[i] = new LabelValue(la[i], va[i]);
		}
		return result;
	}

	/** 
	* Returns the tituloValueList to be used by a logic:iterate tag.
	*/
	public Object[] getTituloValueList() {
		return tituloValueList;
	}

	/** 
	* Set the tituloValueList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setTituloValueList(Object[] value) {
		tituloValueList = value;
	}

	/** 
	* Returns the tituloLabelList to be used by a logic:iterate tag.
	*/
	public Object[] getTituloLabelList() {
		return tituloLabelList;
	}

	/** 
	* Set the tituloLabelList to be used by a logic:iterate tag.
	* @param value The Object[] to set
	*/
	public void setTituloLabelList(Object[] value) {
		tituloLabelList = value;
	}

	/** 
	* Set the tituloBackingList labels and values with a Collection of objects.
	* Set value to null to clear the list.
	* @param items The Collection of objects containing the labels and values.
	* @param valueProp The property of each item to be used as the value.
	* @param labelProp The property of each item to be used as the label.
	*/
	public void setTituloBackingList(Collection items, String valueProp, String labelProp) {
		if ((valueProp==null) || (labelProp==null))
			throw new IllegalArgumentException("ListadoOdesPublicadosPorTituloOdeGruposFormImpl.setTituloBackingList requires non-null property arguments");
		// Both arrays are cleared before the null check. A null collection therefore leaves the
		// list empty instead of keeping old entries.
		tituloValueList = null;
		tituloLabelList = null;
		if (items==null) return;
		// Both arrays take the collection's size and are filled in iteration order, so value i and
		// label i come from the same item.
		tituloValueList = new Object[items.size()];
		tituloLabelList = new Object[items.size()];
		try {
			Iterator it = items.iterator();
			int i = 0;
			while (it.hasNext()) {
				Object bean = it.next();
				tituloValueList[i] = PropertyUtils.getProperty(bean, valueProp);
				tituloLabelList[i] = PropertyUtils.getProperty(bean, labelProp);
				i++;
			}
		} catch (Exception ex) {
			// A failure reading either property is rethrown unchecked with its cause. Entries the
			// loop had not reached stay null.
			throw new RuntimeException("ListadoOdesPublicadosPorTituloOdeGruposFormImpl.setTituloBackingList encountered an exception",ex);
		}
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
		// Uses the same pairing, fallback and truncation rules as getTituloBackingList.
		Object[] va = idOdeValueList;
		Object[] la = idOdeLabelList;
		if ((va==null) || (va.length == 0)) return va;
		if ((la==null) || (la.length == 0)) la = va;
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
			throw new IllegalArgumentException("ListadoOdesPublicadosPorTituloOdeGruposFormImpl.setIdOdeBackingList requires non-null property arguments");
		// Uses the same clearing and null rules as setTituloBackingList.
		idOdeValueList = null;
		idOdeLabelList = null;
		if (items==null) return;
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
			throw new RuntimeException("ListadoOdesPublicadosPorTituloOdeGruposFormImpl.setIdOdeBackingList encountered an exception",ex);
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
    	// Only titulo and idOde are printed, not the option arrays.
    	ToStringBuilder tsb = new ToStringBuilder(this);
    	tsb.append ("titulo",titulo);
    	tsb.append ("idOde",idOde);
    	return tsb.toString() ;
    }
    
	/** 
	 * Clean all properties and valuesLists.
	 */
	public void clean() {
		   // Unlike reset, which leaves every field as it is, this clears both fields and all four
		   // arrays.
		   titulo = null;
		   tituloValueList = null;
		   tituloLabelList = null;
		   idOde = null;
		   idOdeValueList = null;
		   idOdeLabelList = null;
	}

	/**
     * Internal LabelValue bean
     */
    public static final class LabelValue {
    	/**
    	 * Holds one label/value pair. For example, label "A" and value 1 print as "A=1".
    	 */
    	private Object label = null;
    	private Object value = null;
    	public LabelValue(Object label, Object value) { this.label = label ; this.value = value ; }
    	public Object getLabel() { return this.label ; }
    	public Object getValue() { return this.value ; }
    	public String toString() { return label+"="+value; } 
    }

    /**
     * The validator rules run first. Only when they report errors is the bean stored under "form"
     * refilled from this request's parameters.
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
            // The validation errors are returned whether or not populating succeeds.
            BeanUtils.populate(actionForm, paramMap);
        } catch (Exception e) {
        }
        return errors;
	}

}
