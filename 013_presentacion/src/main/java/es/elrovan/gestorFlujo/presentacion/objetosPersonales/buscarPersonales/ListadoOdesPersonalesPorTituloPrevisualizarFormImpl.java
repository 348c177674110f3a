package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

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
  * Form ListadoOdesPersonalesPorTituloPrevisualizarForm implementation
  */
public class ListadoOdesPersonalesPorTituloPrevisualizarFormImpl
    extends ValidatorForm
    implements Serializable {

    /**
     * Each field has a parallel value list and label list. The backing-list getter pairs them by
     * index into LabelValue objects.
     */
    private String comunidadAgrega;
    private Object[] comunidadAgregaValueList;
    private Object[] comunidadAgregaLabelList;

    private String idOde;
    private Object[] idOdeValueList;
    private Object[] idOdeLabelList;


    public ListadoOdesPersonalesPorTituloPrevisualizarFormImpl() {
        super();
    }


    /**
     * Label/value pair used by the backing lists
     */
    public static final class LabelValue {

        /**
         * Both fields are set only by the constructor, so a LabelValue never changes after
         * creation.
         */
        private Object label = null;
        private Object value = null;

        /**
         * @return the label
         */
        public Object getLabel() {
            return label;
        }

        /**
         * @return the value
         */
        public Object getValue() {
            return value;
        }


        /**
         * @param label label
         * @param value value
         */
        public LabelValue(Object label, Object value)
        {
            this.label = label;
            this.value = value;
        }


        /**
         * @return label=value
         */
        public String toString()
        {
            // Null parts print as "null". For example, label "Mine" and value 7 give "Mine=7".
            return label + "=" + value;
        }
    }


    /**
     * Reset symbol for comunidadAgrega
     */
    public void resetComunidadAgrega() {
        this.comunidadAgrega = null;
    }


    /**
     * Setter for comunidadAgrega
     * @param comunidadAgrega 
     */
    public void setComunidadAgrega(String comunidadAgrega) {
        this.comunidadAgrega = comunidadAgrega;
    }


    /**
     * Getter for comunidadAgrega
     * @return String comunidadAgrega
     */
    public String getComunidadAgrega() {
        return this.comunidadAgrega;
    }


    /**
     * Getter for comunidadAgrega backing list
     * @return Object[] comunidadAgregaBackingList
     */
    public Object[] getComunidadAgregaBackingList() {
        // A null or empty value list is returned as it is, so callers get null, not an empty
        // array.
        Object[] retList = this.comunidadAgregaValueList;
        Object[] retLabels = this.comunidadAgregaLabelList;

        if (retList == null || retList.length == 0) {
            return(retList);
        }

        // With no labels, each value serves as its own label.
        if (retLabels == null || retLabels.length == 0) {
            retLabels = retList;
        }

        // Pairing stops at the shorter list. For example, 3 values and 2 labels give 2 entries.
        int size = Math.min(retLabels.length, retList.length);
        Object[] retArray = new Object[size];
        for (int i = 0; i < size; i++)
        {
            retArray[i] = new LabelValue(retLabels[i], retList[i]);
        }

        return(retArray);
    }


    /**
     * Getter for comunidadAgrega value list
     * @return Object[] comunidadAgregaValueList
     */
    public Object[] getComunidadAgregaValueList() {
        return(this.comunidadAgregaValueList);
    }


    /**
     * Setter for comunidadAgrega
     * @param comunidadAgregaValueList comunidadAgregaValueList
     */
    public void setComunidadAgregaValueList(Object[] comunidadAgregaValueList) {
        this.comunidadAgregaValueList = comunidadAgregaValueList;
    }


    /**
     * Getter for comunidadAgrega label list
     * @return Object[] comunidadAgregaLabelList
     */
    public Object[] getComunidadAgregaLabelList() {
        return(this.comunidadAgregaLabelList);
    }


    /**
     * Setter for comunidadAgrega
     * @param comunidadAgregaLabelList comunidadAgregaLabelList
     */
    public void setComunidadAgregaLabelList(Object[] comunidadAgregaLabelList) {
        this.comunidadAgregaLabelList = comunidadAgregaLabelList;
    }


    /**
     * Setter for comunidadAgrega
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setComunidadAgregaBackingList(Collection components,
        String valueProp, String labelProp) {

        // The argument check runs before the lists are cleared, so a rejected call keeps the
        // previous lists.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloPrevisualizarFormImpl.setComunidadAgregaBackingList requires non-null property arguments"));
        }

        this.comunidadAgregaValueList = null;
        this.comunidadAgregaLabelList = null;

        // A null collection leaves both lists null. Otherwise, both arrays are sized from the
        // collection, so index i always holds the value and label of the same element.
        if (components != null) {
            this.comunidadAgregaValueList = new Object[components.size()];
            this.comunidadAgregaLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.comunidadAgregaValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.comunidadAgregaLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                // The arrays are already assigned, so after this exception they hold the entries
                // read so far, followed by nulls.
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloPrevisualizarFormImpl.setComunidadAgregaBackingList encountered an exception", ex));
            }
        }
    }


    /**
     * Reset symbol for idOde
     */
    public void resetIdOde() {
        this.idOde = null;
    }


    /**
     * Setter for idOde
     * @param idOde 
     */
    public void setIdOde(String idOde) {
        this.idOde = idOde;
    }


    /**
     * Getter for idOde
     * @return String idOde
     */
    public String getIdOde() {
        return this.idOde;
    }


    /**
     * Getter for idOde backing list
     * @return Object[] idOdeBackingList
     */
    public Object[] getIdOdeBackingList() {
        // Same pairing as the comunidadAgrega backing list: labels fall back to values, and the
        // shorter list sets the length.
        Object[] retList = this.idOdeValueList;
        Object[] retLabels = this.idOdeLabelList;

        if (retList == null || retList.length == 0) {
            return(retList);
        }

        if (retLabels == null || retLabels.length == 0) {
            retLabels = retList;
        }

        int size = Math.min(retLabels.length, retList.length);
        Object[] retArray = new Object[size];
        for (int i = 0; i < size; i++)
        {
            retArray[i] = new LabelValue(retLabels[i], retList[i]);
        }

        return(retArray);
    }


    /**
     * Getter for idOde value list
     * @return Object[] idOdeValueList
     */
    public Object[] getIdOdeValueList() {
        return(this.idOdeValueList);
    }


    /**
     * Setter for idOde
     * @param idOdeValueList idOdeValueList
     */
    public void setIdOdeValueList(Object[] idOdeValueList) {
        this.idOdeValueList = idOdeValueList;
    }


    /**
     * Getter for idOde label list
     * @return Object[] idOdeLabelList
     */
    public Object[] getIdOdeLabelList() {
        return(this.idOdeLabelList);
    }


    /**
     * Setter for idOde
     * @param idOdeLabelList idOdeLabelList
     */
    public void setIdOdeLabelList(Object[] idOdeLabelList) {
        this.idOdeLabelList = idOdeLabelList;
    }


    /**
     * Setter for idOde
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setIdOdeBackingList(Collection components,
        String valueProp, String labelProp) {

        // Same rules as setComunidadAgregaBackingList: properties are checked first, a null
        // collection clears both lists, and a failed read leaves partly filled arrays.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloPrevisualizarFormImpl.setIdOdeBackingList requires non-null property arguments"));
        }

        this.idOdeValueList = null;
        this.idOdeLabelList = null;

        if (components != null) {
            this.idOdeValueList = new Object[components.size()];
            this.idOdeLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.idOdeValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.idOdeLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloPrevisualizarFormImpl.setIdOdeBackingList encountered an exception", ex));
            }
        }
    }


    /**
     * reset method: leaves all properties unchanged.
     * @param mapping mapping information
     * @param request servlet request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {

    }


    /**
     * String representation of the form
     * @return toString
     */
    public String toString() {
        // Only the scalar fields are printed. The lists are left out.
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("comunidadAgrega", this.comunidadAgrega);
        builder.append("idOde", this.idOde);

        return(builder.toString());
    }


    /**
     * Method that allows to reset form elements
     */
    public void clean() {
        // Unlike reset, which keeps everything, this clears the scalars and every backing list.
        this.comunidadAgrega = null;
        this.comunidadAgregaValueList = null;
        this.comunidadAgregaLabelList = null;
        this.idOde = null;
        this.idOdeValueList = null;
        this.idOdeLabelList = null;
    }


    /**
     * Validate:
     * - if type declared for field and value of field incompatible
     *   exception, populate form again
     * - if required value missing, warning, return to form
     * @param mapping mapping information
     * @param request servlet request
     * @return ActionErrors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // The form is refilled only when validation reports errors. A null or empty result is
        // returned untouched.
        ActionErrors errors = super.validate(mapping, request);
        if (errors != null && !errors.isEmpty()) {
            // The session attribute "form" takes precedence over the request attribute.
            Object form = request.getSession().getAttribute("form");
            if (form == null) {
                form = request.getAttribute("form");
            }

            if (form != null) {
                Map map = new HashMap();
                Enumeration enumParam = request.getParameterNames();
                String name = null;
                while (enumParam.hasMoreElements()) {
                    name = String.valueOf(enumParam.nextElement());
                    // Names with any "class" segment are dropped, so BeanUtils.populate never
                    // walks into getClass. getParameter keeps only the first value of each
                    // parameter.
                    if (!isClassProperty(name)) {
                        map.put(name, request.getParameter(name));
                    }
                }

                // Population failures are swallowed, so the validation errors are still returned.
                try {
                    BeanUtils.populate(form, map);
                } catch (Exception ex) {
                    // population failures are ignored
                }
            }
        }

        return(errors);
    }


    /**
     * Tells whether a parameter name refers to the "class" property at any level
     * @param name parameter name
     * @return true if one of its property segments is "class"
     */
    private static boolean isClassProperty(String name) {
        // The name is split on dots, brackets, parentheses and quotes, then each segment is
        // trimmed and compared ignoring case. "a.class" and "x[CLASS]" match, but "classes" does
        // not.
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }

}
