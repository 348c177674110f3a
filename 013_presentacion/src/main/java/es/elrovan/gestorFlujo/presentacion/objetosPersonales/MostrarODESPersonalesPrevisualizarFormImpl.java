/*
 * Struts form with two submitted String fields, comunidadAgrega and idOde, each with optional
 * parallel value and label arrays for building an option list. setXBackingList fills the arrays
 * from a bean collection using two property names, getXBackingList pairs them into LabelValue
 * objects, and clean nulls all six fields. validate applies the inherited Validator rules and, on
 * errors, copies the request parameters onto the bean stored under "form" in the session or, if
 * absent there, in the request.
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

public class MostrarODESPersonalesPrevisualizarFormImpl extends org.apache.struts.validator.ValidatorForm implements Serializable {

    private java.lang.String comunidadAgrega;
    /**
     * Parallel arrays: slot i of the value and label arrays come from the same backing item, and
     * null means no option list is set.
     */
    private Object[] comunidadAgregaValueList;
    private Object[] comunidadAgregaLabelList;
    private java.lang.String idOde;
    private Object[] idOdeValueList;
    private Object[] idOdeLabelList;

    public void resetComunidadAgrega() {
        comunidadAgrega = null;
    }

    public void setComunidadAgrega(java.lang.String comunidadAgrega) {
        this.comunidadAgrega = comunidadAgrega;
    }

    public java.lang.String getComunidadAgrega() {
        return comunidadAgrega;
    }

    /**
     * Pairs labels with values position by position into LabelValue objects.
     */
    public Object[] getComunidadAgregaBackingList() {
        Object[] valores = comunidadAgregaValueList;
        Object[] etiquetas = comunidadAgregaLabelList;

        // Null or empty values are returned as is, without any LabelValue wrapping.
        if (valores == null || valores.length == 0)
            return valores;

        // Without labels each value is its own label, e.g. value "5" becomes 5=5.
        if (etiquetas == null || etiquetas.length == 0)
            etiquetas = valores;

        // The result is as long as the shorter array: 4 values and 2 labels give 2 pairs.
        int longitud = Math.min(etiquetas.length, valores.length);

        Object[] resultado = new Object[longitud];

        for (int i = 0; i < longitud; i++) {
            resultado[i] = new LabelValue(etiquetas[i], valores[i]);
        }

        return resultado;
    }

    public Object[] getComunidadAgregaValueList() {
        return comunidadAgregaValueList;
    }

    public void setComunidadAgregaValueList(Object[] valueList) {
        comunidadAgregaValueList = valueList;
    }

    public Object[] getComunidadAgregaLabelList() {
        return comunidadAgregaLabelList;
    }

    public void setComunidadAgregaLabelList(Object[] labelList) {
        comunidadAgregaLabelList = labelList;
    }

    /**
     * Reads the value and label properties from every item with PropertyUtils, e.g. value "id" and
     * label "nombre".
     */
    public void setComunidadAgregaBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesPrevisualizarFormImpl.setComunidadAgregaBackingList requires non-null property arguments");

        // Cleared first, so a null backingList leaves both arrays null.
        comunidadAgregaValueList = null;
        comunidadAgregaLabelList = null;

        if (backingList != null) {
            // Sized from size() up front, and item i fills slot i of both arrays.
            comunidadAgregaValueList = new Object[backingList.size()];
            comunidadAgregaLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    comunidadAgregaValueList[i] = PropertyUtils.getProperty(item, value);
                    comunidadAgregaLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesPrevisualizarFormImpl.setComunidadAgregaBackingList encountered an exception", e);
            }
        }
    }

    public void resetIdOde() {
        idOde = null;
    }

    public void setIdOde(java.lang.String idOde) {
        this.idOde = idOde;
    }

    public java.lang.String getIdOde() {
        return idOde;
    }

    /**
     * Same pairing rules as getComunidadAgregaBackingList, applied to the idOde arrays.
     */
    public Object[] getIdOdeBackingList() {
        Object[] valores = idOdeValueList;
        Object[] etiquetas = idOdeLabelList;

        if (valores == null || valores.length == 0)
            return valores;

        if (etiquetas == null || etiquetas.length == 0)
            etiquetas = valores;

        int longitud = Math.min(etiquetas.length, valores.length);

        Object[] resultado = new Object[longitud];

        for (int i = 0; i < longitud; i++) {
            resultado[i] = new LabelValue(etiquetas[i], valores[i]);
        }

        return resultado;
    }

    public Object[] getIdOdeValueList() {
        return idOdeValueList;
    }

    public void setIdOdeValueList(Object[] valueList) {
        idOdeValueList = valueList;
    }

    public Object[] getIdOdeLabelList() {
        return idOdeLabelList;
    }

    public void setIdOdeLabelList(Object[] labelList) {
        idOdeLabelList = labelList;
    }

    /**
     * Same filling rules as setComunidadAgregaBackingList, writing the idOde arrays.
     */
    public void setIdOdeBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesPrevisualizarFormImpl.setIdOdeBackingList requires non-null property arguments");

        idOdeValueList = null;
        idOdeLabelList = null;

        if (backingList != null) {
            idOdeValueList = new Object[backingList.size()];
            idOdeLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    idOdeValueList[i] = PropertyUtils.getProperty(item, value);
                    idOdeLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesPrevisualizarFormImpl.setIdOdeBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Does nothing, so values and arrays persist on a reused instance until clean is called.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest request) {
        // EMPTY DEFAULT IMPLEMENTATION
    }

    /**
     * Includes only the two submitted values, not the option arrays.
     */
    public String toString() {
        ToStringBuilder bufferResultado = new ToStringBuilder(this);

        bufferResultado.append("comunidadAgrega", comunidadAgrega);
        bufferResultado.append("idOde", idOde);
        return bufferResultado.toString();
    }

    /**
     * Nulls all six fields.
     */
    public void clean() {
        this.comunidadAgrega = null;
        this.comunidadAgregaValueList = null;
        this.comunidadAgregaLabelList = null;
        this.idOde = null;
        this.idOdeValueList = null;
        this.idOdeLabelList = null;
    }

    /**
     * Label and value pair built by the getXBackingList methods; it has no setters, and toString
     * gives label=value.
     */
    public final static class LabelValue {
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

        public String toString() {
            return label + "=" + value;
        }
    }

    /**
     * Returns the Validator errors unchanged, and refills the stored form only when errors exist.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errores = super.validate(mapping, request);
        if (errores != null && !errores.isEmpty()) {
            // On validation errors, refill the stored form with the submitted parameters
            Object form = request.getSession().getAttribute("form");
            // The session attribute is preferred, with the request attribute as a fallback.
            if (form == null)
                form = request.getAttribute("form");
            if (form != null) {
                // Each parameter maps to its first value only, taken from getParameter.
                Map paramMap = new HashMap();
                Enumeration enu = request.getParameterNames();
                while (enu.hasMoreElements()) {
                    String param = String.valueOf(enu.nextElement());
                    // Names containing a class segment are skipped, so populate never reaches the
                    // bean's class property.
                    if (esPropiedadClase(param))
                        continue;
                    paramMap.put(param, request.getParameter(param));
                }
                // Any populate failure is ignored so that the validation errors are still
                // returned.
                try {
                    BeanUtils.populate(form, paramMap);
                } catch (Exception e) {
                }
            }
        }
        return errores;
    }

    /**
     * Splits on dots, brackets, quotes and parentheses and compares trimmed pieces ignoring case:
     * x.Class and x["class"] return true, while clase returns false.
     */
    private static boolean esPropiedadClase(String param) {
        String[] partes = param.split("[.\\[\\]'\"()]");
        for (int i = 0; i < partes.length; i++) {
            if ("class".equalsIgnoreCase(partes[i].trim()))
                return true;
        }
        return false;
    }
}
