/*
 * Struts form for sharing or unsharing an item: it carries idODE and compartidoSN, each with
 * parallel value and label arrays that can back a select list. It is the form type that
 * MostrarOdesAlbumCompartir casts to and hands to the controller's compartirDescompartirODE and
 * comprobarOrigen. The arrays are filled from beans by property name and read back as LabelValue
 * pairs cut to the shorter length. When validation fails, the request parameters are copied onto
 * the object stored as "form" in the session or request, which the action sets after each
 * successful run.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorForm;

public class MostrarOdesAlbumCompartirFormImpl extends ValidatorForm implements Serializable, CompartirDescompartirODEForm, ComprobarOrigenForm {

    /**
     * Returns true when any piece of the name, split on dots, brackets, parentheses or quotes,
     * equals "class" after trimming and ignoring case. For example, "x['class']" splits to x,
     * class and returns true, while "clase" returns false.
     */
    private static boolean isClassProperty(String paramName) {
        String[] parts = paramName.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) return true;
        }
        return false;
    }

    private java.lang.String idODE;

    /**
     * The two arrays for idODE are read as pairs by index; setting only one of them leaves the
     * other unchanged.
     */
    private java.lang.Object[] idODEValueList;

    private java.lang.Object[] idODELabelList;

    private java.lang.String compartidoSN;

    private java.lang.Object[] compartidoSNValueList;

    private java.lang.Object[] compartidoSNLabelList;

    public void resetIdODE() {
        this.idODE = null;
    }

    public void setIdODE(java.lang.String idODE) {
        this.idODE = idODE;
    }

    public java.lang.String getIdODE() {
        return this.idODE;
    }

    public java.lang.Object[] getIdODEBackingList() {
        Object[] valueList = this.idODEValueList;
        Object[] labelList = this.idODELabelList;
        java.lang.Object[] backingList = valueList;
        // Builds pairs by index up to the shorter array: three values with one label give a single
        // pair. With labels missing or empty, each value also serves as its label. A null or empty
        // value array is returned unchanged.
        if (valueList != null && valueList.length != 0) {
            if (labelList == null || labelList.length == 0) {
                labelList = valueList;
            }
            int size = Math.min(labelList.length, valueList.length);
            backingList = new Object[size];
            for (int i = 0; i < size; i++) {
                backingList[i] = new LabelValue(labelList[i], valueList[i]);
            }
        }
        return backingList;
    }

    public java.lang.Object[] getIdODEValueList() {
        return this.idODEValueList;
    }

    public void setIdODEValueList(java.lang.Object[] idODEValueList) {
        this.idODEValueList = idODEValueList;
    }

    public java.lang.Object[] getIdODELabelList() {
        return this.idODELabelList;
    }

    public void setIdODELabelList(java.lang.Object[] idODELabelList) {
        this.idODELabelList = idODELabelList;
    }

    public void setIdODEBackingList(java.util.Collection backingList, java.lang.String valueProperty, java.lang.String labelProperty) {
        // The null-argument check comes before the arrays are cleared, so a rejected call keeps
        // the previous lists. A null collection then leaves both arrays null.
        if (valueProperty == null || labelProperty == null) throw new java.lang.IllegalArgumentException("MostrarOdesAlbumCompartirFormImpl.setIdODEBackingList requires non-null property arguments");
        this.idODEValueList = null;
        this.idODELabelList = null;
        if (backingList == null) return;
        this.idODEValueList = new Object[backingList.size()];
        this.idODELabelList = new Object[backingList.size()];
        try {
            java.util.Iterator it = backingList.iterator();
            // Reads the value and label properties of each bean in iteration order. A
            // PropertyUtils failure is wrapped in a RuntimeException, and earlier entries remain
            // filled.
            for (int i = 0; it.hasNext(); i++) {
                java.lang.Object bean = it.next();
                this.idODEValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
                this.idODELabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
            }
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException("MostrarOdesAlbumCompartirFormImpl.setIdODEBackingList encountered an exception", e);
        }
    }

    public void resetCompartidoSN() {
        this.compartidoSN = null;
    }

    public void setCompartidoSN(java.lang.String compartidoSN) {
        this.compartidoSN = compartidoSN;
    }

    public java.lang.String getCompartidoSN() {
        return this.compartidoSN;
    }

    public java.lang.Object[] getCompartidoSNBackingList() {
        Object[] valueList = this.compartidoSNValueList;
        Object[] labelList = this.compartidoSNLabelList;
        java.lang.Object[] backingList = valueList;
        // Same pairing over the compartidoSN arrays: values [S,N] with no labels give S=S and N=N.
        if (valueList != null && valueList.length != 0) {
            if (labelList == null || labelList.length == 0) {
                labelList = valueList;
            }
            int size = Math.min(labelList.length, valueList.length);
            backingList = new Object[size];
            for (int i = 0; i < size; i++) {
                backingList[i] = new LabelValue(labelList[i], valueList[i]);
            }
        }
        return backingList;
    }

    public java.lang.Object[] getCompartidoSNValueList() {
        return this.compartidoSNValueList;
    }

    public void setCompartidoSNValueList(java.lang.Object[] compartidoSNValueList) {
        this.compartidoSNValueList = compartidoSNValueList;
    }

    public java.lang.Object[] getCompartidoSNLabelList() {
        return this.compartidoSNLabelList;
    }

    public void setCompartidoSNLabelList(java.lang.Object[] compartidoSNLabelList) {
        this.compartidoSNLabelList = compartidoSNLabelList;
    }

    public void setCompartidoSNBackingList(java.util.Collection backingList, java.lang.String valueProperty, java.lang.String labelProperty) {
        // Same order as for idODE: check the names, clear both arrays, then stop early on a null
        // collection.
        if (valueProperty == null || labelProperty == null) throw new java.lang.IllegalArgumentException("MostrarOdesAlbumCompartirFormImpl.setCompartidoSNBackingList requires non-null property arguments");
        this.compartidoSNValueList = null;
        this.compartidoSNLabelList = null;
        if (backingList == null) return;
        this.compartidoSNValueList = new Object[backingList.size()];
        this.compartidoSNLabelList = new Object[backingList.size()];
        try {
            java.util.Iterator it = backingList.iterator();
            for (int i = 0; it.hasNext(); i++) {
                java.lang.Object bean = it.next();
                this.compartidoSNValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
                this.compartidoSNLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
            }
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException("MostrarOdesAlbumCompartirFormImpl.setCompartidoSNBackingList encountered an exception", e);
        }
    }

    /**
     * Nothing is reset here, so a field that is absent from the request keeps its previous value.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    /**
	 * @see java.lang.Object#toString()
	 */
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("idODE", idODE);
        builder.append("compartidoSN", compartidoSN);
        return builder.toString();
    }

    /**
	 * Clean properties
	 */
    public void clean() {
        // Drops both properties and all four arrays in one call, unlike resetIdODE and
        // resetCompartidoSN.
        idODE = null;
        idODEValueList = null;
        idODELabelList = null;
        compartidoSN = null;
        compartidoSNValueList = null;
        compartidoSNLabelList = null;
    }

    /**
     * Overriding validate.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // The rules configured for this form run first. The copy onto the stored "form" object
        // happens only when errors exist: the session is searched before the request, and
        // class-like parameter names are skipped. The errors are returned whether or not the copy
        // succeeds.
        ActionErrors errors = super.validate(mapping, request);
        if (errors != null && !errors.isEmpty()) {
            Object form = request.getSession().getAttribute("form");
            if (form == null) {
                form = request.getAttribute("form");
            }
            if (form != null) {
                Map parameters = new HashMap();
                Enumeration params = request.getParameterNames();
                while (params.hasMoreElements()) {
                    String paramName = String.valueOf(params.nextElement());
                    if (isClassProperty(paramName)) continue;
                    parameters.put(paramName, request.getParameter(paramName));
                }
                try {
                    org.apache.commons.beanutils.BeanUtils.populate(form, parameters);
                } catch (Exception e) {
                }
            }
        }
        return errors;
    }

    /**
	 * Label/value pair for backing lists
	 */
    public static final class LabelValue {

        /**
         * Pair made by the backing-list getters; toString joins the two sides with "=", for
         * example S=S.
         */
        private Object label = null;

        private Object value = null;

        /**
		 * Constructor
		 */
        public LabelValue(Object label, Object value) {
            this.label = label;
            this.value = value;
        }

        /**
		 * Getter label
		 */
        public Object getLabel() {
            return this.label;
        }

        /**
		 * Getter value
		 */
        public Object getValue() {
            return this.value;
        }

        /**
		 * toString.
		 */
        public String toString() {
            return this.label + "=" + this.value;
        }
    }
}
