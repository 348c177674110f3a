/*
 * Struts form bean holding four submitted strings (titulo, idODE, retorno, idiomaBuscador), each
 * paired with a value array and a label array that describe a list of choices for a page. Callers
 * fill the arrays either directly through the value and label setters or by passing a collection
 * of beans and two property names to the matching setXxxBackingList method. The getXxxBackingList
 * methods then zip the two arrays into LabelValue pairs. validate runs the declared Validator
 * rules and, when they report errors, copies the request parameters onto the object stored under
 * "form". clean empties everything, while reset leaves all state untouched.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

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

public class MostrarODESPersonalesExportarFormImpl
    extends ValidatorForm
    implements Serializable
{
    /**
     * The selected title; the two arrays after it are parallel, so index i of the value array and
     * index i of the label array describe the same choice.
     */
    private java.lang.String titulo;
    private java.lang.Object[] tituloValueList;
    private java.lang.Object[] tituloLabelList;
    /**
     * Same triple layout as titulo: the selected value plus parallel value and label arrays, which
     * setIdODEBackingList fills together.
     */
    private java.lang.String idODE;
    private java.lang.Object[] idODEValueList;
    private java.lang.Object[] idODELabelList;
    /**
     * Same triple layout, filled as a pair by setRetornoBackingList.
     */
    private java.lang.String retorno;
    private java.lang.Object[] retornoValueList;
    private java.lang.Object[] retornoLabelList;
    /**
     * Same triple layout, filled as a pair by setIdiomaBuscadorBackingList.
     */
    private java.lang.String idiomaBuscador;
    private java.lang.Object[] idiomaBuscadorValueList;
    private java.lang.Object[] idiomaBuscadorLabelList;

    public MostrarODESPersonalesExportarFormImpl() {        
        super();
    }    

    /**
     * Clears only the selected value; the value and label arrays are kept, unlike clean, which
     * drops both.
     */
    public void resetTitulo() {
        this.titulo = null;
    }    

    public void setTitulo(java.lang.String titulo) {
        this.titulo = titulo;
    }

    public java.lang.String getTitulo() {
        return titulo;
    }

    /**
     * Builds a new LabelValue array on every call from the parallel arrays. A null or empty value
     * array is returned as it is, so callers can get null. A null or empty label array makes each
     * value serve as its own label. When the lengths differ, only the shorter count is used: with
     * 3 values and 2 labels, two pairs are built and the third value is dropped.
     */
    public java.lang.Object[] getTituloBackingList() {
        Object[] valueList = this.tituloValueList;
        Object[] labelList = this.tituloLabelList;
        if (valueList == null || valueList.length == 0) return valueList;

        if (labelList == null || labelList.length == 0) labelList = valueList;

        int len = Math.min(labelList.length, valueList.length);
        Object joined[] = new Object[len];
        for (int i = 0; i < len;) {
            joined[i] = new LabelValue(labelList[i],valueList[i]);
            i++;
        }
        return joined;
    }

    public java.lang.Object[] getTituloValueList() {
        return this.tituloValueList;
    }

    public void setTituloValueList(Object[] tituloValueList) {
        this.tituloValueList = tituloValueList;
    }

    public java.lang.Object[] getTituloLabelList() {
        return this.tituloLabelList;
    }

    public void setTituloLabelList(Object[] tituloLabelList) {
        this.tituloLabelList = tituloLabelList;
    }

    /**
     * Reads vProp and lProp from each item through PropertyUtils, so both names must be readable
     * properties on every item in the collection. Null names are rejected before any field
     * changes.
     */
    public void setTituloBackingList(Collection c, String vProp, String lProp) {
        if (vProp == null || lProp == null) throw new IllegalArgumentException("MostrarODESPersonalesExportarFormImpl.setTituloBackingList requires non-null property arguments");
        // Both arrays are cleared first, so a null collection leaves them null and
        // getTituloBackingList then returns null.
        this.tituloValueList = null;
        this.tituloLabelList = null;
        if (c != null) {
            // Both arrays get size c.size() up front, and the loop writes slot i for the i-th item
            // in iteration order, which keeps values and labels aligned.
            this.tituloValueList = new Object[c.size()];
            this.tituloLabelList = new Object[c.size()];
            try {
                int i = 0;
                for (Iterator it = c.iterator(); it.hasNext(); i++) {
                    Object item = it.next();
                    this.tituloValueList[i] = PropertyUtils.getProperty(item, vProp);
                    this.tituloLabelList[i] = PropertyUtils.getProperty(item, lProp);
                }
            }
            catch (Exception exc) {
                // A missing property or a failing getter is rethrown unchecked; the new arrays
                // stay assigned, with the slots after the failing item left null.
                throw new RuntimeException("MostrarODESPersonalesExportarFormImpl.setTituloBackingList encountered an exception",exc);
            }
        }
    }

    /**
     * Clears only idODE and keeps its arrays.
     */
    public void resetIdODE() {
        this.idODE = null;
    }    

    public void setIdODE(java.lang.String idODE) {
        this.idODE = idODE;
    }

    public java.lang.String getIdODE() {
        return idODE;
    }

    /**
     * Same pairing as getTituloBackingList over the idODE arrays: null or empty values are
     * returned as they are, missing labels fall back to the values, and the shorter length wins.
     */
    public java.lang.Object[] getIdODEBackingList() {
        Object[] valueList = this.idODEValueList;
        Object[] labelList = this.idODELabelList;
        if (valueList == null || valueList.length == 0) return valueList;

        if (labelList == null || labelList.length == 0) labelList = valueList;

        int len = Math.min(labelList.length, valueList.length);
        Object joined[] = new Object[len];
        for (int i = 0; i < len;) {
            joined[i] = new LabelValue(labelList[i],valueList[i]);
            i++;
        }
        return joined;
    }

    public java.lang.Object[] getIdODEValueList() {
        return this.idODEValueList;
    }

    public void setIdODEValueList(Object[] idODEValueList) {
        this.idODEValueList = idODEValueList;
    }

    public java.lang.Object[] getIdODELabelList() {
        return this.idODELabelList;
    }

    public void setIdODELabelList(Object[] idODELabelList) {
        this.idODELabelList = idODELabelList;
    }

    /**
     * Same extraction as setTituloBackingList; the arrays are cleared first, so a null collection
     * leaves both null.
     */
    public void setIdODEBackingList(Collection c, String vProp, String lProp) {
        if (vProp == null || lProp == null) throw new IllegalArgumentException("MostrarODESPersonalesExportarFormImpl.setIdODEBackingList requires non-null property arguments");
        this.idODEValueList = null;
        this.idODELabelList = null;
        if (c != null) {
            this.idODEValueList = new Object[c.size()];
            this.idODELabelList = new Object[c.size()];
            try {
                int i = 0;
                for (Iterator it = c.iterator(); it.hasNext(); i++) {
                    Object item = it.next();
                    this.idODEValueList[i] = PropertyUtils.getProperty(item, vProp);
                    this.idODELabelList[i] = PropertyUtils.getProperty(item, lProp);
                }
            }
            catch (Exception exc) {
                throw new RuntimeException("MostrarODESPersonalesExportarFormImpl.setIdODEBackingList encountered an exception",exc);
            }
        }
    }

    /**
     * Clears only retorno and keeps its arrays.
     */
    public void resetRetorno() {
        this.retorno = null;
    }    

    public void setRetorno(java.lang.String retorno) {
        this.retorno = retorno;
    }

    public java.lang.String getRetorno() {
        return retorno;
    }

    /**
     * Same pairing rules as getTituloBackingList over the retorno arrays.
     */
    public java.lang.Object[] getRetornoBackingList() {
        Object[] valueList = this.retornoValueList;
        Object[] labelList = this.retornoLabelList;
        if (valueList == null || valueList.length == 0) return valueList;

        if (labelList == null || labelList.length == 0) labelList = valueList;

        int len = Math.min(labelList.length, valueList.length);
        Object joined[] = new Object[len];
        for (int i = 0; i < len;) {
            joined[i] = new LabelValue(labelList[i],valueList[i]);
            i++;
        }
        return joined;
    }

    public java.lang.Object[] getRetornoValueList() {
        return this.retornoValueList;
    }

    public void setRetornoValueList(Object[] retornoValueList) {
        this.retornoValueList = retornoValueList;
    }

    public java.lang.Object[] getRetornoLabelList() {
        return this.retornoLabelList;
    }

    public void setRetornoLabelList(Object[] retornoLabelList) {
        this.retornoLabelList = retornoLabelList;
    }

    /**
     * Same extraction and failure handling as setTituloBackingList, writing the retorno arrays.
     */
    public void setRetornoBackingList(Collection c, String vProp, String lProp) {
        if (vProp == null || lProp == null) throw new IllegalArgumentException("MostrarODESPersonalesExportarFormImpl.setRetornoBackingList requires non-null property arguments");
        this.retornoValueList = null;
        this.retornoLabelList = null;
        if (c != null) {
            this.retornoValueList = new Object[c.size()];
            this.retornoLabelList = new Object[c.size()];
            try {
                int i = 0;
                for (Iterator it = c.iterator(); it.hasNext(); i++) {
                    Object item = it.next();
                    this.retornoValueList[i] = PropertyUtils.getProperty(item, vProp);
                    this.retornoLabelList[i] = PropertyUtils.getProperty(item, lProp);
                }
            }
            catch (Exception exc) {
                throw new RuntimeException("MostrarODESPersonalesExportarFormImpl.setRetornoBackingList encountered an exception",exc);
            }
        }
    }

    /**
     * Clears only idiomaBuscador and keeps its arrays.
     */
    public void resetIdiomaBuscador() {
        this.idiomaBuscador = null;
    }    

    public void setIdiomaBuscador(java.lang.String idiomaBuscador) {
        this.idiomaBuscador = idiomaBuscador;
    }

    public java.lang.String getIdiomaBuscador() {
        return idiomaBuscador;
    }

    /**
     * Same pairing rules as getTituloBackingList over the idiomaBuscador arrays.
     */
    public java.lang.Object[] getIdiomaBuscadorBackingList() {
        Object[] valueList = this.idiomaBuscadorValueList;
        Object[] labelList = this.idiomaBuscadorLabelList;
        if (valueList == null || valueList.length == 0) return valueList;

        if (labelList == null || labelList.length == 0) labelList = valueList;

        int len = Math.min(labelList.length, valueList.length);
        Object joined[] = new Object[len];
        for (int i = 0; i < len;) {
            joined[i] = new LabelValue(labelList[i],valueList[i]);
            i++;
        }
        return joined;
    }

    public java.lang.Object[] getIdiomaBuscadorValueList() {
        return this.idiomaBuscadorValueList;
    }

    public void setIdiomaBuscadorValueList(Object[] idiomaBuscadorValueList) {
        this.idiomaBuscadorValueList = idiomaBuscadorValueList;
    }

    public java.lang.Object[] getIdiomaBuscadorLabelList() {
        return this.idiomaBuscadorLabelList;
    }

    public void setIdiomaBuscadorLabelList(Object[] idiomaBuscadorLabelList) {
        this.idiomaBuscadorLabelList = idiomaBuscadorLabelList;
    }

    /**
     * Same extraction and failure handling as setTituloBackingList, writing the idiomaBuscador
     * arrays.
     */
    public void setIdiomaBuscadorBackingList(Collection c, String vProp, String lProp) {
        if (vProp == null || lProp == null) throw new IllegalArgumentException("MostrarODESPersonalesExportarFormImpl.setIdiomaBuscadorBackingList requires non-null property arguments");
        this.idiomaBuscadorValueList = null;
        this.idiomaBuscadorLabelList = null;
        if (c != null) {
            this.idiomaBuscadorValueList = new Object[c.size()];
            this.idiomaBuscadorLabelList = new Object[c.size()];
            try {
                int i = 0;
                for (Iterator it = c.iterator(); it.hasNext(); i++) {
                    Object item = it.next();
                    this.idiomaBuscadorValueList[i] = PropertyUtils.getProperty(item, vProp);
                    this.idiomaBuscadorLabelList[i] = PropertyUtils.getProperty(item, lProp);
                }
            }
            catch (Exception exc) {
                throw new RuntimeException("MostrarODESPersonalesExportarFormImpl.setIdiomaBuscadorBackingList encountered an exception",exc);
            }
        }
    }


    /**
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping , javax.servlet.http.HttpServletRequest)
     **/
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    /**
     * @see java.lang.Object#toString()
     **/
    public String toString() {
        // Prints only the four selected values; the value and label arrays are left out of the
        // text.
        ToStringBuilder buffer = new ToStringBuilder(this);
        buffer.append("titulo", titulo);
        buffer.append("idODE", idODE);
        buffer.append("retorno", retorno);
        buffer.append("idiomaBuscador", idiomaBuscador);
        return buffer.toString();
    }

    /**
     * Sets all twelve fields to null. Each resetXxx method clears just one selected value, and
     * reset clears nothing.
     */
    public void clean() {
        titulo = null;
        tituloValueList = null;
        tituloLabelList = null;
        idODE = null;
        idODEValueList = null;
        idODELabelList = null;
        retorno = null;
        retornoValueList = null;
        retornoLabelList = null;
        idiomaBuscador = null;
        idiomaBuscadorValueList = null;
        idiomaBuscadorLabelList = null;
    }

    /**
     * @see org.apache.struts.validator.ValidatorForm#validate(org.apache.struts.action.ActionMapping , javax.servlet.http.HttpServletRequest)
     **/
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // The rules declared for this form in the Validator configuration run first; the parameter
        // copy below happens only when they return errors.
        ActionErrors errors = super.validate(mapping, request);
        if (errors != null && !errors.isEmpty()) {
            // Looks in the session first and then in the request for an object named "form", which
            // is the session key the actions in this package write on success.
            Object form = request.getSession().getAttribute("form");
            if (form == null) form = request.getAttribute("form");
            if (form != null) {
                Map params = new HashMap();
                // Only the first value of each parameter is copied, because getParameter returns a
                // single value; a query of a=1&a=2 stores a=1.
                for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
                	String key = String.valueOf(e.nextElement());
                	params.put(key, request.getParameter(key));
                }
                // populate converts each string to the target property's type. A failure here is
                // discarded, and the validation errors are still returned.
                try { BeanUtils.populate(form, params); } catch (Exception ignore) {}
            }
        }
        return errors;
    }

    /**
     * Immutable pair returned by the getXxxBackingList methods, read through getLabel and
     * getValue. toString gives label=value, so label "A" with value 1 prints A=1.
     */
    public static final class LabelValue {
        private Object label = null;
        private Object value = null;
        public LabelValue(Object label, Object value) {
            this.label = label;
            this.value = value;
        }
        public Object getLabel()  {
            return this.label;
        }
        public Object getValue()  {
            return this.value;
        }
        public String toString() {
            return this.label + "=" + this.value;
        }
    }
}
