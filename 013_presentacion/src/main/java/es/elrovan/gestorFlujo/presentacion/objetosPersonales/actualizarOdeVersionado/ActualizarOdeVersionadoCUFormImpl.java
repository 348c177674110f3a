package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for the file selection page. Each of espacioLibre, ficheroODE, idODE and action has
 * a value, a value list and a label list, which build select options.
 */
public class ActualizarOdeVersionadoCUFormImpl
    extends org.apache.struts.validator.ValidatorForm
    implements java.io.Serializable, es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado.CargarFormularioActualizacionForm
{
    private Long espacioLibre;

    /**
     * These stay null until a backing list is set.
     */
    private Object espacioLibreValueList[];

    private Object espacioLibreLabelList[];

    private org.apache.struts.upload.FormFile ficheroODE = null;

    private Object ficheroODEValueList[];

    private Object ficheroODELabelList[];

    private String idODE;

    private Object idODEValueList[];

    private Object idODELabelList[];

    private String action;

    private Object actionValueList[];

    private Object actionLabelList[];

    /**
     * Reset the value of the <code>espacioLibre</code> field.
     */
    public void resetEspacioLibre()
    {
        this.espacioLibre = null;
    }

    /**
     * Sets the 'espacioLibre' field.
     * @param espacioLibre
     */
    public void setEspacioLibre(java.lang.Long espacioLibre)
    {
        this.espacioLibre = espacioLibre;
    }

    /**
     * Gets the 'espacioLibre' field.
     * @return espacioLibre
     */
    public java.lang.Long getEspacioLibre()
    {
        return this.espacioLibre;
    }

    /**
     * Gets the backing list to be used to populate the array which represents the
     * options available for the <code>espacioLibre</code> field.
     */
    public Object[] getEspacioLibreBackingList()
    {
        // Labels fall back to the values when the label list is null or empty. If the value list
        // is null, null is returned. Otherwise one LabelValue is built per index.
        Object[] valueList = this.espacioLibreValueList;
        Object[] labelList = this.espacioLibreLabelList;
        // if labelList is null, set it to valueList
        if ((valueList != null) && ((labelList == null) || (labelList.length == 0)))
        {
            labelList = valueList;
        }
        // if they're both not null, make a LabelValue list
        if ((valueList != null) && (labelList != null))
        {
            // When the lists differ in length, the extra entries are dropped. With 3 values and 2
            // labels, 2 pairs result.
            int size = Math.min(labelList.length, valueList.length);
            Object[] beanList = new Object[size];
            for (int ctr = 0; ctr < size; ctr++)
            {
                beanList[ctr] = new LabelValue(labelList[ctr], valueList[ctr]);
            }
            return beanList;
        }
        return valueList;
    }

    /**
     * Gets the value list associated with the field <code>espacioLibre</code>.
     * This is the list of values that was retrieved from the backing collection via <code>setEspacioLibreBackingList(Collection, String, String)</code>
     * @return espacioLibreValueList
     */
    public Object[] getEspacioLibreValueList()
    {
        return this.espacioLibreValueList;
    }

    /**
     * Sets the value list associated with the field <code>espacioLibre</code>.
     * @param espacioLibreValueList
     */
    public void setEspacioLibreValueList(Object[] espacioLibreValueList)
    {
        this.espacioLibreValueList = espacioLibreValueList;
    }

    /**
     * Gets the label list associated with the field <code>espacioLibre</code>.
     * This is the list of labels that was retrieved from the backing collection via <code>setEspacioLibreBackingList(Collection, String, String)</code>
     * @return espacioLibreLabelList
     */
    public Object[] getEspacioLibreLabelList()
    {
        return this.espacioLibreLabelList;
    }

    /**
     * Sets the label list associated with the field <code>espacioLibre</code>.
     * @param espacioLibreLabelList
     */
    public void setEspacioLibreLabelList(Object[] espacioLibreLabelList)
    {
        this.espacioLibreLabelList = espacioLibreLabelList;
    }

    /**
     * Sets the backing collections for field <code>espacioLibre</code>.
     * This method calls PropertyUtils.getProperty once for each item in the
     * collection.
     * @param collection The collection
     * @param valueProperty The property on each bean which will be used for
     *        the select value.
     * @param labelProperty The property on each bean which will be used for
     *        the select label.
     */
    public void setEspacioLibreBackingList(
        java.util.Collection collection,
        String valueProperty,
        String labelProperty)
    {
        // Checked before any field changes, so a bad call leaves the old lists in place.
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "ActualizarOdeVersionadoCUFormImpl.setEspacioLibreBackingList requires non-null property arguments");
        }
        // Old lists are discarded first. A null collection therefore leaves both lists null.
        this.espacioLibreValueList = null;
        this.espacioLibreLabelList = null;
        if (collection != null)
        {
            // Both arrays are sized from size(). The iterator is expected to yield exactly that
            // many beans.
            this.espacioLibreValueList = new Object[collection.size()];
            this.espacioLibreLabelList = new Object[collection.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iter = collection.iterator();
                    iter.hasNext();)
                {
                    Object bean = iter.next();
                    // Index ctr pairs each value with the label taken from the same bean.
                    this.espacioLibreValueList[ctr] = PropertyUtils.getProperty(bean, valueProperty);
                    this.espacioLibreLabelList[ctr] = PropertyUtils.getProperty(bean, labelProperty);
                    ctr++;
                }
            }
            catch (Exception e)
            {
                // If any bean lacks a property, the lists stay partly filled and the cause is
                // wrapped in a RuntimeException.
                throw new RuntimeException(
                    "ActualizarOdeVersionadoCUFormImpl.setEspacioLibreBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Reset the value of the <code>ficheroODE</code> field.
     */
    public void resetFicheroODE()
    {
        this.ficheroODE = null;
    }

    /**
     * Sets the 'ficheroODE' field.
     * @param ficheroODE
     */
    public void setFicheroODE(org.apache.struts.upload.FormFile ficheroODE)
    {
        this.ficheroODE = ficheroODE;
    }

    /**
     * Gets the 'ficheroODE' field.
     * @return ficheroODE
     */
    public org.apache.struts.upload.FormFile getFicheroODE()
    {
        return this.ficheroODE;
    }

    /**
     * Gets the backing list to be used to populate the array which represents the
     * options available for the <code>ficheroODE</code> field.
     */
    public Object[] getFicheroODEBackingList()
    {
        // Same rules as the espacioLibre backing list: the label falls back to the value, and the
        // shorter length wins.
        Object[] valueList = this.ficheroODEValueList;
        Object[] labelList = this.ficheroODELabelList;
        // if labelList is null, set it to valueList
        if ((valueList != null) && ((labelList == null) || (labelList.length == 0)))
        {
            labelList = valueList;
        }
        // if they're both not null, make a LabelValue list
        if ((valueList != null) && (labelList != null))
        {
            int size = Math.min(labelList.length, valueList.length);
            Object[] beanList = new Object[size];
            for (int ctr = 0; ctr < size; ctr++)
            {
                beanList[ctr] = new LabelValue(labelList[ctr], valueList[ctr]);
            }
            return beanList;
        }
        return valueList;
    }

    /**
     * Gets the value list associated with the field <code>ficheroODE</code>.
     * This is the list of values that was retrieved from the backing collection via <code>setFicheroODEBackingList(Collection, String, String)</code>
     * @return ficheroODEValueList
     */
    public Object[] getFicheroODEValueList()
    {
        return this.ficheroODEValueList;
    }

    /**
     * Sets the value list associated with the field <code>ficheroODE</code>.
     * @param ficheroODEValueList
     */
    public void setFicheroODEValueList(Object[] ficheroODEValueList)
    {
        this.ficheroODEValueList = ficheroODEValueList;
    }

    /**
     * Gets the label list associated with the field <code>ficheroODE</code>.
     * This is the list of labels that was retrieved from the backing collection via <code>setFicheroODEBackingList(Collection, String, String)</code>
     * @return ficheroODELabelList
     */
    public Object[] getFicheroODELabelList()
    {
        return this.ficheroODELabelList;
    }

    /**
     * Sets the label list associated with the field <code>ficheroODE</code>.
     * @param ficheroODELabelList
     */
    public void setFicheroODELabelList(Object[] ficheroODELabelList)
    {
        this.ficheroODELabelList = ficheroODELabelList;
    }

    /**
     * Sets the backing collections for field <code>ficheroODE</code>.
     * This method calls PropertyUtils.getProperty once for each item in the
     * collection.
     * @param collection The collection
     * @param valueProperty The property on each bean which will be used for
     *        the select value.
     * @param labelProperty The property on each bean which will be used for
     *        the select label.
     */
    public void setFicheroODEBackingList(
        java.util.Collection collection,
        String valueProperty,
        String labelProperty)
    {
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "ActualizarOdeVersionadoCUFormImpl.setFicheroODEBackingList requires non-null property arguments");
        }
        // As with espacioLibre, the previous lists are lost even if this call later fails.
        this.ficheroODEValueList = null;
        this.ficheroODELabelList = null;
        if (collection != null)
        {
            this.ficheroODEValueList = new Object[collection.size()];
            this.ficheroODELabelList = new Object[collection.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iter = collection.iterator();
                    iter.hasNext();)
                {
                    Object bean = iter.next();
                    this.ficheroODEValueList[ctr] = PropertyUtils.getProperty(bean, valueProperty);
                    this.ficheroODELabelList[ctr] = PropertyUtils.getProperty(bean, labelProperty);
                    ctr++;
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(
                    "ActualizarOdeVersionadoCUFormImpl.setFicheroODEBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Reset the value of the <code>idODE</code> field.
     */
    public void resetIdODE()
    {
        this.idODE = null;
    }

    /**
     * Sets the 'idODE' field.
     * @param idODE
     */
    public void setIdODE(java.lang.String idODE)
    {
        this.idODE = idODE;
    }

    /**
     * Gets the 'idODE' field.
     * @return idODE
     */
    public java.lang.String getIdODE()
    {
        return this.idODE;
    }

    /**
     * Gets the backing list to be used to populate the array which represents the
     * options available for the <code>idODE</code> field.
     */
    public Object[] getIdODEBackingList()
    {
        // Same rules as the espacioLibre backing list: the label falls back to the value, and the
        // shorter length wins.
        Object[] valueList = this.idODEValueList;
        Object[] labelList = this.idODELabelList;
        // if labelList is null, set it to valueList
        if ((valueList != null) && ((labelList == null) || (labelList.length == 0)))
        {
            labelList = valueList;
        }
        // if they're both not null, make a LabelValue list
        if ((valueList != null) && (labelList != null))
        {
            int size = Math.min(labelList.length, valueList.length);
            Object[] beanList = new Object[size];
            for (int ctr = 0; ctr < size; ctr++)
            {
                beanList[ctr] = new LabelValue(labelList[ctr], valueList[ctr]);
            }
            return beanList;
        }
        return valueList;
    }

    /**
     * Gets the value list associated with the field <code>idODE</code>.
     * This is the list of values that was retrieved from the backing collection via <code>setIdODEBackingList(Collection, String, String)</code>
     * @return idODEValueList
     */
    public Object[] getIdODEValueList()
    {
        return this.idODEValueList;
    }

    /**
     * Sets the value list associated with the field <code>idODE</code>.
     * @param idODEValueList
     */
    public void setIdODEValueList(Object[] idODEValueList)
    {
        this.idODEValueList = idODEValueList;
    }

    /**
     * Gets the label list associated with the field <code>idODE</code>.
     * This is the list of labels that was retrieved from the backing collection via <code>setIdODEBackingList(Collection, String, String)</code>
     * @return idODELabelList
     */
    public Object[] getIdODELabelList()
    {
        return this.idODELabelList;
    }

    /**
     * Sets the label list associated with the field <code>idODE</code>.
     * @param idODELabelList
     */
    public void setIdODELabelList(Object[] idODELabelList)
    {
        this.idODELabelList = idODELabelList;
    }

    /**
     * Sets the backing collections for field <code>idODE</code>.
     * This method calls PropertyUtils.getProperty once for each item in the
     * collection.
     * @param collection The collection
     * @param valueProperty The property on each bean which will be used for
     *        the select value.
     * @param labelProperty The property on each bean which will be used for
     *        the select label.
     */
    public void setIdODEBackingList(
        java.util.Collection collection,
        String valueProperty,
        String labelProperty)
    {
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "ActualizarOdeVersionadoCUFormImpl.setIdODEBackingList requires non-null property arguments");
        }
        // As with espacioLibre, the previous lists are lost even if this call later fails.
        this.idODEValueList = null;
        this.idODELabelList = null;
        if (collection != null)
        {
            this.idODEValueList = new Object[collection.size()];
            this.idODELabelList = new Object[collection.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iter = collection.iterator();
                    iter.hasNext();)
                {
                    Object bean = iter.next();
                    this.idODEValueList[ctr] = PropertyUtils.getProperty(bean, valueProperty);
                    this.idODELabelList[ctr] = PropertyUtils.getProperty(bean, labelProperty);
                    ctr++;
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(
                    "ActualizarOdeVersionadoCUFormImpl.setIdODEBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Reset the value of the <code>action</code> field.
     */
    public void resetAction()
    {
        this.action = null;
    }

    /**
     * Sets the 'action' field.
     * @param action
     */
    public void setAction(java.lang.String action)
    {
        this.action = action;
    }

    /**
     * Gets the 'action' field.
     * @return action
     */
    public java.lang.String getAction()
    {
        return this.action;
    }

    /**
     * Gets the backing list to be used to populate the array which represents the
     * options available for the <code>action</code> field.
     */
    public Object[] getActionBackingList()
    {
        // Same rules as the espacioLibre backing list: the label falls back to the value, and the
        // shorter length wins.
        Object[] valueList = this.actionValueList;
        Object[] labelList = this.actionLabelList;
        // if labelList is null, set it to valueList
        if ((valueList != null) && ((labelList == null) || (labelList.length == 0)))
        {
            labelList = valueList;
        }
        // if they're both not null, make a LabelValue list
        if ((valueList != null) && (labelList != null))
        {
            int size = Math.min(labelList.length, valueList.length);
            Object[] beanList = new Object[size];
            for (int ctr = 0; ctr < size; ctr++)
            {
                beanList[ctr] = new LabelValue(labelList[ctr], valueList[ctr]);
            }
            return beanList;
        }
        return valueList;
    }

    /**
     * Gets the value list associated with the field <code>action</code>.
     * This is the list of values that was retrieved from the backing collection via <code>setActionBackingList(Collection, String, String)</code>
     * @return actionValueList
     */
    public Object[] getActionValueList()
    {
        return this.actionValueList;
    }

    /**
     * Sets the value list associated with the field <code>action</code>.
     * @param actionValueList
     */
    public void setActionValueList(Object[] actionValueList)
    {
        this.actionValueList = actionValueList;
    }

    /**
     * Gets the label list associated with the field <code>action</code>.
     * This is the list of labels that was retrieved from the backing collection via <code>setActionBackingList(Collection, String, String)</code>
     * @return actionLabelList
     */
    public Object[] getActionLabelList()
    {
        return this.actionLabelList;
    }

    /**
     * Sets the label list associated with the field <code>action</code>.
     * @param actionLabelList
     */
    public void setActionLabelList(Object[] actionLabelList)
    {
        this.actionLabelList = actionLabelList;
    }

    /**
     * Sets the backing collections for field <code>action</code>.
     * This method calls PropertyUtils.getProperty once for each item in the
     * collection.
     * @param collection The collection
     * @param valueProperty The property on each bean which will be used for
     *        the select value.
     * @param labelProperty The property on each bean which will be used for
     *        the select label.
     */
    public void setActionBackingList(
        java.util.Collection collection,
        String valueProperty,
        String labelProperty)
    {
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "ActualizarOdeVersionadoCUFormImpl.setActionBackingList requires non-null property arguments");
        }
        // As with espacioLibre, the previous lists are lost even if this call later fails.
        this.actionValueList = null;
        this.actionLabelList = null;
        if (collection != null)
        {
            this.actionValueList = new Object[collection.size()];
            this.actionLabelList = new Object[collection.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iter = collection.iterator();
                    iter.hasNext();)
                {
                    Object bean = iter.next();
                    this.actionValueList[ctr] = PropertyUtils.getProperty(bean, valueProperty);
                    this.actionLabelList[ctr] = PropertyUtils.getProperty(bean, labelProperty);
                    ctr++;
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(
                    "ActualizarOdeVersionadoCUFormImpl.setActionBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Resets the uploaded file.
     * @param mapping
     * @param request
     */
    public void reset(
        ActionMapping mapping,
        HttpServletRequest request)
    {
        // Only the upload is cleared. espacioLibre, idODE and action keep their values across
        // requests that reuse this form.
        this.ficheroODE = null;
    }

    /**
     * A label/value pair used for the backing lists.
     */
    public final static class LabelValue
    {
        /**
         * The label object.
         */
        private Object label = null;

        /**
         * The value object.
         */
        private Object value = null;

        /**
         * Creates a label/value pair.
         * @param label
         * @param value
         */
        public LabelValue(
            Object label,
            Object value)
        {
            // Either part may be null. toString then prints "null" for it.
            this.label = label;
            this.value = value;
        }

        /**
         * Gets the label object.
         * @return label object
         */
        public Object getLabel()
        {
            return this.label;
        }

        /**
         * Gets the value object.
         * @return value object
         */
        public Object getValue()
        {
            return this.value;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            // For example, label "A" and value 1 give "A=1".
            return this.label + "=" + this.value;
        }

    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Value and label lists are left out, so output stays short for large backing lists.
        ToStringBuilder toString = new ToStringBuilder(this);
        toString.append(
            "espacioLibre",
            this.espacioLibre);
        toString.append(
            "ficheroODE",
            this.ficheroODE);
        toString.append(
            "idODE",
            this.idODE);
        toString.append(
            "action",
            this.action);
        return toString.toString();
    }

    /**
     * Clears all fields and their backing lists.
     */
    public void clean()
    {
        // Unlike reset, this clears every field and every backing list.
        this.espacioLibre = null;
        this.espacioLibreValueList = null;
        this.espacioLibreLabelList = null;
        this.ficheroODE = null;
        this.ficheroODEValueList = null;
        this.ficheroODELabelList = null;
        this.idODE = null;
        this.idODEValueList = null;
        this.idODELabelList = null;
        this.action = null;
        this.actionValueList = null;
        this.actionLabelList = null;
    }

    /**
     * @see org.apache.struts.validator.ValidatorForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest request)
    {
        // The validator rules run first. The form in the session or request is repopulated only
        // when they report errors.
        ActionErrors errors = super.validate(actionMapping, request);
        if (errors != null && !errors.isEmpty()) {
            // The session form is preferred over the request attribute, as in the action's failure
            // path.
            Object bckForm = request.getSession().getAttribute("form");
            if(bckForm == null){
                bckForm = request.getAttribute("form");
            }
            if(bckForm != null){
                java.util.Map paramMap = new java.util.HashMap();
                for(java.util.Enumeration paramEnum = request.getParameterNames(); paramEnum.hasMoreElements();){
                    String prmName = String.valueOf(paramEnum.nextElement());
                    // Names with a "class" segment are skipped here too.
                    if (referenciaClase(prmName)) {
                        continue;
                    }
                    paramMap.put(prmName, request.getParameter(prmName));
                }
                // A failed populate does not hide the validation errors, which are still returned.
                try {
                    org.apache.commons.beanutils.BeanUtils.populate(bckForm, paramMap);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return errors;
    }

    /**
     * Splits the name on runs of characters other than letters, digits, _ and $. It returns true
     * when any piece equals "class", ignoring case.
     */
    private static boolean referenciaClase(String nombre)
    {
        String[] partes = nombre.split("[^A-Za-z0-9_$]+");
        for (int i = 0; i < partes.length; i++) {
            if ("class".equalsIgnoreCase(partes[i])) {
                return true;
            }
        }
        return false;
    }

}
