/*
 * Holds two submitted strings, comunidadAgrega and idOde, for the previsualizar form. Each has its
 * own pair of parallel value and label arrays for a selection list. setXBackingList fills a pair
 * from a collection by reading two bean properties per element, and getXBackingList turns the pair
 * into LabelValue entries. clean() nulls all six fields, while reset() keeps them. After failed
 * validation, validate() copies request parameters onto the object stored under "form", which the
 * previsualizar action places in the session.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicadosAutonomos;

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
 * super.validate applies the Validator rules configured for this form; Serializable allows the
 * instance to be held as a session attribute.
 */
public class MostrarODESPublicadosAutonomosPrevisualizarFormImpl
    extends ValidatorForm
    implements Serializable {

    /**
     * Null until Struts population or the setter assigns it; resetComunidadAgrega and clean are
     * the only places that null it.
     */
    private String comunidadAgrega;

    /**
     * Index i of the value list pairs with index i of the label list. The paired setter keeps them
     * equal in length, but the single setters can make them differ.
     */
    private Object[] comunidadAgregaValueList;
    private Object[] comunidadAgregaLabelList;

    public void resetComunidadAgrega() {
        comunidadAgrega = null;
        return;
    }

    public void setComunidadAgrega(String comunidadAgrega) {
        this.comunidadAgrega = comunidadAgrega;
        return;
    }

    public String getComunidadAgrega() {
        return comunidadAgrega;
    }

    /**
     * Creates a new LabelValue array on each call. Example: values {"10","20"} with labels
     * {"Norte","Sur","Este"} give size min(3,2)=2 and {Norte=10, Sur=20}.
     */
    public Object[] getComunidadAgregaBackingList() {
        Object[] values = comunidadAgregaValueList;
        Object[] labels = comunidadAgregaLabelList;

        // Null or empty values are returned unchanged instead of an array of pairs.
        if ((values == null) || (values.length == 0)) {
            return values;
        }

        // When labels are missing or empty, each value doubles as its label, so {"10"} gives
        // {10=10}.
        if ((labels == null) || (labels.length == 0)) {
            labels = values;
        }

        int size = Math.min(labels.length, values.length);

        Object[] result = new Object[size];

        for (int i = 0; i < size; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }

        return result;
    }

    public Object[] getComunidadAgregaValueList() {
        return comunidadAgregaValueList;
    }

    public void setComunidadAgregaValueList(Object[] comunidadAgregaValueList) {
        this.comunidadAgregaValueList = comunidadAgregaValueList;
    }

    public Object[] getComunidadAgregaLabelList() {
        return comunidadAgregaLabelList;
    }

    public void setComunidadAgregaLabelList(Object[] comunidadAgregaLabelList) {
        this.comunidadAgregaLabelList = comunidadAgregaLabelList;
    }

    /**
     * Rebuilds both arrays from a collection, reading valueProperty and labelProperty from each
     * element through PropertyUtils and storing them at the same index.
     */
    public void setComunidadAgregaBackingList(Collection comunidadAgregaBackingList,
        String valueProperty, String labelProperty) {
        // The null check comes before the fields are cleared, so rejected arguments leave the old
        // arrays in place.
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosPrevisualizarFormImpl.setComunidadAgregaBackingList requires non-null property arguments");
        }

        // Clearing first ensures a null collection leaves both arrays null.
        comunidadAgregaValueList = null;
        comunidadAgregaLabelList = null;

        int i = 0;

        if (comunidadAgregaBackingList != null) {
            // Both arrays are assigned to the fields before iteration starts, so a failure on
            // element k leaves entries 0..k-1 set and the rest null.
            comunidadAgregaValueList = new Object[comunidadAgregaBackingList.size()];
            comunidadAgregaLabelList = new Object[comunidadAgregaBackingList.size()];

            try {
                for (Iterator iter = comunidadAgregaBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    comunidadAgregaValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    comunidadAgregaLabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                // Any exception from property access is wrapped in an unchecked exception that
                // keeps the original as its cause.
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosPrevisualizarFormImpl.setComunidadAgregaBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Read-only pair produced by the BackingList getters. Struts reads it through getLabel and
     * getValue, and toString gives "label=value".
     */
    public static final class LabelValue {

        /**
         * It doesn't really matter what the field type of label and value is.
         * Calling toString() on each will be called when they are
         * rendered by Struts.
         */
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
            return this.label + "=" + this.value;
        }
    }

    /**
     * Second independent group, laid out like comunidadAgrega.
     */
    private String idOde;

    private Object[] idOdeValueList;
    private Object[] idOdeLabelList;

    public void resetIdOde() {
        idOde = null;
        return;
    }

    public void setIdOde(String idOde) {
        this.idOde = idOde;
        return;
    }

    public String getIdOde() {
        return idOde;
    }

    /**
     * Builds idOde pairs the same way. For example, two values and one label give a single pair,
     * because the length is the minimum of the two.
     */
    public Object[] getIdOdeBackingList() {
        Object[] values = idOdeValueList;
        Object[] labels = idOdeLabelList;

        if ((values == null) || (values.length == 0)) {
            return values;
        }

        if ((labels == null) || (labels.length == 0)) {
            labels = values;
        }

        int size = Math.min(labels.length, values.length);

        Object[] result = new Object[size];

        for (int i = 0; i < size; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }

        return result;
    }

    public Object[] getIdOdeValueList() {
        return idOdeValueList;
    }

    public void setIdOdeValueList(Object[] idOdeValueList) {
        this.idOdeValueList = idOdeValueList;
    }

    public Object[] getIdOdeLabelList() {
        return idOdeLabelList;
    }

    public void setIdOdeLabelList(Object[] idOdeLabelList) {
        this.idOdeLabelList = idOdeLabelList;
    }

    /**
     * Refills both idOde arrays from a collection; a null collection leaves them null, and
     * reflection failures surface as RuntimeException.
     */
    public void setIdOdeBackingList(Collection idOdeBackingList,
        String valueProperty, String labelProperty) {
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosPrevisualizarFormImpl.setIdOdeBackingList requires non-null property arguments");
        }

        idOdeValueList = null;
        idOdeLabelList = null;

        int i = 0;

        if (idOdeBackingList != null) {
            idOdeValueList = new Object[idOdeBackingList.size()];
            idOdeLabelList = new Object[idOdeBackingList.size()];

            try {
                for (Iterator iter = idOdeBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    idOdeValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    idOdeLabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosPrevisualizarFormImpl.setIdOdeBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Does nothing, so a form instance reused across requests keeps its earlier values until they
     * are overwritten or clean() runs.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        return;
    }

    /**
     * Only the two submitted strings are reported; the backing arrays are omitted.
     */
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);

        builder.append("comunidadAgrega", comunidadAgrega);
        builder.append("idOde", idOde);

        return builder.toString();
    }

    /**
     * Nulls all six fields, including the arrays that reset() leaves in place.
     */
    public void clean() {
        comunidadAgrega = null;
        comunidadAgregaValueList = null;
        comunidadAgregaLabelList = null;
        idOde = null;
        idOdeValueList = null;
        idOdeLabelList = null;
    }

    /**
     * Returns the Validator result unchanged. The parameter copy onto the stored "form" object
     * happens only when that result holds errors.
     */
    public ActionErrors validate(ActionMapping mapping,
        HttpServletRequest request) {
        ActionErrors errors = null;
        errors = super.validate(mapping, request);

        if ((errors != null) && !errors.isEmpty()) {
            // Retrieve the object from the session or the request
            Object form = request.getSession().getAttribute("form");

            // The request attribute is read only if the session has no "form" attribute.
            if (form == null) {
                form = request.getAttribute("form");
            }

            // Repopulate the stored form with the submitted parameters
            if (form != null) {
                // A repeated parameter contributes only its first value, because getParameter
                // returns a single string.
                Map map = new HashMap();
                Enumeration names = request.getParameterNames();

                while (names.hasMoreElements()) {
                    String name = String.valueOf(names.nextElement());
                    // Skips names with a "class" segment so they never reach BeanUtils.populate.
                    if (!refersToClassProperty(name)) {
                        map.put(name, request.getParameter(name));
                    }
                }

                try {
                    // Any population error is discarded, leaving the returned errors unaffected.
                    BeanUtils.populate(form, map);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        return errors;
    }

    /**
     * Splits on . [ ] ( ) ' and " and returns true if any trimmed segment equals "class", ignoring
     * case. For example, "x['CLASS']" gives segments "x", "", "", "CLASS" and returns true.
     */
    private static boolean refersToClassProperty(String name) {
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
