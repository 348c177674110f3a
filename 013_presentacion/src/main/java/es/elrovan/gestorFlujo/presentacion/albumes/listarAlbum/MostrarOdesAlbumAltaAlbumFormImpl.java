/*
 * Struts form that holds two string properties, idUsuario and retorno, each with a pair of
 * parallel arrays of values and labels that can feed a select list. The arrays are filled from a
 * collection of beans by property name, or set directly, and are read back as LabelValue pairs.
 * validate runs the configured validator rules. When they report errors, it copies the raw request
 * parameters onto whatever object is stored as "form" in the session or request; the actions in
 * this package store their form there after a successful run. clean drops all six fields at once.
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

public class MostrarOdesAlbumAltaAlbumFormImpl extends ValidatorForm implements Serializable {

    /**
     * Splits the parameter name on dots, brackets, parentheses and quotes, and returns true if any
     * piece, trimmed and ignoring case, equals "class". For example, "a.class.b" gives the pieces
     * a, class and b and returns true, while "classroom" stays one piece and returns false.
     * validate uses it to leave such names out of the map it copies onto the stored form.
     */
    private static boolean isClassProperty(String paramName) {
        String[] parts = paramName.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) return true;
        }
        return false;
    }

    private java.lang.String idUsuario;

    /**
     * Values and labels for the idUsuario list are kept as two parallel arrays that are matched by
     * index.
     */
    private java.lang.Object[] idUsuarioValueList;

    private java.lang.Object[] idUsuarioLabelList;

    private java.lang.String retorno;

    private java.lang.Object[] retornoValueList;

    private java.lang.Object[] retornoLabelList;

    public void resetIdUsuario() {
        this.idUsuario = null;
    }

    public void setIdUsuario(java.lang.String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public java.lang.String getIdUsuario() {
        return this.idUsuario;
    }

    public java.lang.Object[] getIdUsuarioBackingList() {
        Object[] valueList = this.idUsuarioValueList;
        Object[] labelList = this.idUsuarioLabelList;
        java.lang.Object[] backingList = valueList;
        // Pairs labels with values by index and cuts to the shorter array: values [1,2,3] with
        // labels [a,b] give [a=1, b=2]. With no labels, each value serves as its own label, giving
        // 1=1, 2=2 and so on. A null or empty value array is returned as it is, so labels alone
        // never produce pairs.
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

    public java.lang.Object[] getIdUsuarioValueList() {
        return this.idUsuarioValueList;
    }

    public void setIdUsuarioValueList(java.lang.Object[] idUsuarioValueList) {
        this.idUsuarioValueList = idUsuarioValueList;
    }

    public java.lang.Object[] getIdUsuarioLabelList() {
        return this.idUsuarioLabelList;
    }

    public void setIdUsuarioLabelList(java.lang.Object[] idUsuarioLabelList) {
        this.idUsuarioLabelList = idUsuarioLabelList;
    }

    public void setIdUsuarioBackingList(java.util.Collection backingList, java.lang.String valueProperty, java.lang.String labelProperty) {
        // The property names are checked before anything is cleared, so a call with a null name
        // leaves the old arrays in place. After the check, both arrays are reset, so a null
        // collection leaves them null.
        if (valueProperty == null || labelProperty == null) throw new java.lang.IllegalArgumentException("MostrarOdesAlbumAltaAlbumFormImpl.setIdUsuarioBackingList requires non-null property arguments");
        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;
        if (backingList == null) return;
        this.idUsuarioValueList = new Object[backingList.size()];
        this.idUsuarioLabelList = new Object[backingList.size()];
        try {
            java.util.Iterator it = backingList.iterator();
            // Each bean gives its value and its label through PropertyUtils by property name. Any
            // failure is rethrown as a RuntimeException, and the entries already read stay in the
            // arrays.
            for (int i = 0; it.hasNext(); i++) {
                java.lang.Object bean = it.next();
                this.idUsuarioValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
                this.idUsuarioLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
            }
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException("MostrarOdesAlbumAltaAlbumFormImpl.setIdUsuarioBackingList encountered an exception", e);
        }
    }

    public void resetRetorno() {
        this.retorno = null;
    }

    public void setRetorno(java.lang.String retorno) {
        this.retorno = retorno;
    }

    public java.lang.String getRetorno() {
        return this.retorno;
    }

    public java.lang.Object[] getRetornoBackingList() {
        Object[] valueList = this.retornoValueList;
        Object[] labelList = this.retornoLabelList;
        java.lang.Object[] backingList = valueList;
        // Same pairing as for idUsuario, here over the retorno arrays, including the truncation to
        // the shorter length.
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

    public java.lang.Object[] getRetornoValueList() {
        return this.retornoValueList;
    }

    public void setRetornoValueList(java.lang.Object[] retornoValueList) {
        this.retornoValueList = retornoValueList;
    }

    public java.lang.Object[] getRetornoLabelList() {
        return this.retornoLabelList;
    }

    public void setRetornoLabelList(java.lang.Object[] retornoLabelList) {
        this.retornoLabelList = retornoLabelList;
    }

    public void setRetornoBackingList(java.util.Collection backingList, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) throw new java.lang.IllegalArgumentException("MostrarOdesAlbumAltaAlbumFormImpl.setRetornoBackingList requires non-null property arguments");
        this.retornoValueList = null;
        this.retornoLabelList = null;
        if (backingList == null) return;
        this.retornoValueList = new Object[backingList.size()];
        this.retornoLabelList = new Object[backingList.size()];
        try {
            java.util.Iterator it = backingList.iterator();
            for (int i = 0; it.hasNext(); i++) {
                java.lang.Object bean = it.next();
                this.retornoValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, valueProperty);
                this.retornoLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(bean, labelProperty);
            }
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException("MostrarOdesAlbumAltaAlbumFormImpl.setRetornoBackingList encountered an exception", e);
        }
    }

    /**
     * The empty body means Struts' call before populating changes no field, so a property that is
     * not sent in the request keeps whatever value it held.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    /**
	 * @see java.lang.Object#toString()
	 */
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("idUsuario", idUsuario);
        builder.append("retorno", retorno);
        return builder.toString();
    }

    /**
	 * Clean properties
	 */
    public void clean() {
        // Clears both properties and all four list arrays; resetIdUsuario and resetRetorno leave
        // the arrays alone.
        idUsuario = null;
        idUsuarioValueList = null;
        idUsuarioLabelList = null;
        retorno = null;
        retornoValueList = null;
        retornoLabelList = null;
    }

    /**
     * Overriding validate.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // Runs the validator rules first. Only when they report errors does it look up the object
        // stored as "form", trying the session before the request. It then copies each request
        // parameter onto that object by name, skipping class-like names, so the page shown with
        // the errors keeps what was typed. A failure while copying does not change the outcome:
        // the same errors are returned.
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
         * Pair built by the backing-list getters; toString prints label=value, for example a=1,
         * and a null side prints as null.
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
