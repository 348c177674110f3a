package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the album creation action.
 */
public class CrearAceptarFormImpl
    extends org.apache.struts.validator.ValidatorForm
    implements java.io.Serializable, es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum.CrearAlbumForm
{

    /**
     * Each of the five fields has a value plus optional value and label arrays from which select
     * options are built, and all follow the same rules.
     */
    private String titulo;

    private Object[] tituloValueList, tituloLabelList;

    /**
     * Only clears titulo; reset(...) does not call this.
     */
    public void resetTitulo()
    {
        titulo = null;
    }

    public void setTitulo(String titulo)
    {
        this.titulo = titulo;
    }
    
    public String getTitulo()
    {
        return titulo;
    }

    /**
     * Returns the tituloBackingList represented as is used by the HTML SELECT
     * element.  A NULL list is returned as a NULL array of Objects.
     * Example list [1: foo, 2: bar, 3: foobar]
     */
    public Object[] getTituloBackingList()
    {
        // get the value and label lists which are set by setTituloBackingList()
        Object[] values = this.tituloValueList;
        Object[] labels = this.tituloLabelList;
        // With no values the stored array itself is returned: null stays null, and an empty array
        // comes back unwrapped.
        Object[] backingList = values;

        if (values != null && values.length != 0)
        {
            // When labels are missing, each value doubles as its own label.
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }

            // get the size of the shortest list and build the LabelValue backing list.
            int listSize = Math.min(labels.length, values.length);

            // The result has the length of the shorter array. For example, 3 values and 2 labels
            // give 2 pairs, and the third value is dropped.
            backingList = new Object[listSize];
            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new CrearAceptarFormImpl.LabelValue(
                    labels[ctr],
                    values[ctr]);
            }
        }

        // When there are values, a new array is built on every call, so changing it does not touch
        // the stored lists.
        return backingList;
    }

    public Object[] getTituloValueList()
    {
        return tituloValueList;
    }

    public void setTituloValueList(Object[] tituloValueList)
    {
        this.tituloValueList = tituloValueList;
    }

    public Object[] getTituloLabelList()
    {
        return tituloLabelList;
    }

    public void setTituloLabelList(Object[] tituloLabelList)
    {
        this.tituloLabelList = tituloLabelList;
    }

    /**
     * Sets the backing lists required to populate the titulo form field.
     * The valueProperty and labelProperty correspond to properties
     * on each object within the <code>list</code> which result in the
     * value attribute and the label in the LabelValue pair for that object.
     *
     * @param list The list from which the labels and values will be retrieved.
     * @param valueProperty the property name used within each of the objects in the list to retrieve the value.
     * @param labelProperty the property name used within each of the objects in the list to retrieve the label.
     */
    public void setTituloBackingList(
        Collection list,
        String valueProperty,
        String labelProperty)
    {
        // Both property names are checked before anything is cleared, so a rejected call leaves
        // the previous lists intact.
        if (valueProperty == null || labelProperty == null)
        {
            throw new IllegalArgumentException(
                "CrearAceptarFormImpl.setTituloBackingList requires non-null property arguments");
        }
        
        // Reset the value and label list
        tituloValueList = null;
        tituloLabelList = null;
        
        // A null list leaves both arrays null; an empty list gives two empty arrays.
        if (list != null)
        {
            // Both arrays are sized from list.size() before iterating, and index i of each comes
            // from the same element.
            tituloValueList = new Object[list.size()];
            tituloLabelList = new Object[list.size()];
            try
            {
                int ctr = 0;
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    Object object = iterator.next();
                    tituloValueList[ctr] = PropertyUtils.getProperty(object, valueProperty);
                    tituloLabelList[ctr] = PropertyUtils.getProperty(object, labelProperty);
                    ctr++;
                }
            }
            catch (Exception ex)
            {
                // If a property read fails, the arrays stay assigned, holding the entries read so
                // far followed by nulls.
                throw new RuntimeException(
                    "CrearAceptarFormImpl.setTituloBackingList encountered an exception",
                    ex);
            }
        }
    }

    private String idUsuario;

    private Object[] idUsuarioValueList, idUsuarioLabelList;

    public void resetIdUsuario()
    {
        this.idUsuario = null;
    }

    public void setIdUsuario(String idUsuario)
    {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuario()
    {
        return this.idUsuario;
    }

    /**
     * Same rules as getTituloBackingList: null or empty values are returned as they are, labels
     * default to values, and the length is that of the shorter array.
     */
    public Object[] getIdUsuarioBackingList()
    {
        // get the value and label lists which are set by setIdUsuarioBackingList()
        Object[] values = this.idUsuarioValueList;
        Object[] labels = this.idUsuarioLabelList;
        Object[] backingList = values;

        if (values != null && values.length != 0)
        {
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }

            // get the size of the shortest list and build the LabelValue backing list.
            int listSize = Math.min(labels.length, values.length);

            backingList = new Object[listSize];

            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new CrearAceptarFormImpl.LabelValue(
                    labels[ctr],
                    values[ctr]);
            }
        }

        return backingList;
    }

    public Object[] getIdUsuarioValueList()
    {
        return this.idUsuarioValueList;
    }

    public void setIdUsuarioValueList(Object[] idUsuarioValueList)
    {
        this.idUsuarioValueList = idUsuarioValueList;
    }

    public Object[] getIdUsuarioLabelList()
    {
        return this.idUsuarioLabelList;
    }

    public void setIdUsuarioLabelList(Object[] idUsuarioLabelList)
    {
        this.idUsuarioLabelList = idUsuarioLabelList;
    }

    /**
     * Sets the backing lists required to populate the idUsuario form field.
     * The valueProperty and labelProperty correspond to properties
     * on each object within the <code>list</code> which result in the
     * value attribute and the label in the LabelValue pair for that object.
     *
     * @param list The list from which the labels and values will be retrieved.
     * @param valueProperty the property name used within each of the objects in the list to retrieve the value.
     * @param labelProperty the property name used within each of the objects in the list to retrieve the label.
     */
    public void setIdUsuarioBackingList(
        java.util.Collection list,
        java.lang.String valueProperty,
        java.lang.String labelProperty)
    {
        // Same rules as setTituloBackingList: names are checked first, a null list leaves both
        // arrays null, and a failed read leaves them partly filled.
        if (valueProperty == null || labelProperty == null)
        {
            throw new java.lang.IllegalArgumentException(
                "CrearAceptarFormImpl.setIdUsuarioBackingList requires non-null property arguments");
        }
        
        // Reset the value and label list
        idUsuarioValueList = null;
        idUsuarioLabelList = null;
        
        if (list != null)
        {
            idUsuarioValueList = new Object[list.size()];
            idUsuarioLabelList = new Object[list.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    Object object = iterator.next();
                    this.idUsuarioValueList[ctr] = PropertyUtils.getProperty(
                        object,
                        valueProperty);
                    this.idUsuarioLabelList[ctr] = PropertyUtils.getProperty(
                        object,
                        labelProperty);
                    ctr++;
                }
            }
            catch (java.lang.Exception ex)
            {
                throw new java.lang.RuntimeException(
                    "CrearAceptarFormImpl.setIdUsuarioBackingList encountered an exception",
                    ex);
            }
        }
    }

    /**
     * This is the only field cleared by reset(...), so it is null before each population unless
     * the request supplies it.
     */
    private Boolean exitoFracaso;

    private Object[] exitoFracasoValueList, exitoFracasoLabelList;

    public void resetExitoFracaso()
    {
        this.exitoFracaso = null;
    }

    public void setExitoFracaso(Boolean exitoFracaso)
    {
        this.exitoFracaso = exitoFracaso;
    }

    public Boolean getExitoFracaso()
    {
        return this.exitoFracaso;
    }

    /**
     * Same rules as getTituloBackingList: null or empty values are returned as they are, labels
     * default to values, and the length is that of the shorter array.
     */
    public Object[] getExitoFracasoBackingList()
    {
        // get the value and label lists which are set by setExitoFracasoBackingList()
        Object[] values = this.exitoFracasoValueList;
        Object[] labels = this.exitoFracasoLabelList;
        Object[] backingList = values;

        if (values != null && values.length != 0)
        {
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }

            // get the size of the shortest list and build the LabelValue backing list.
            final int listSize = Math.min(labels.length, values.length);

            backingList = new Object[listSize];

            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new CrearAceptarFormImpl.LabelValue(
                    labels[ctr],
                    values[ctr]);
            }
        }

        return backingList;
    }

    public Object[] getExitoFracasoValueList()
    {
        return this.exitoFracasoValueList;
    }

    public void setExitoFracasoValueList(Object[] exitoFracasoValueList)
    {
        this.exitoFracasoValueList = exitoFracasoValueList;
    }

    public Object[] getExitoFracasoLabelList()
    {
        return this.exitoFracasoLabelList;
    }

    public void setExitoFracasoLabelList(Object[] exitoFracasoLabelList)
    {
        this.exitoFracasoLabelList = exitoFracasoLabelList;
    }

    /**
     * Sets the backing lists required to populate the exitoFracaso form field.
     * The valueProperty and labelProperty correspond to properties
     * on each object within the <code>list</code> which result in the
     * value attribute and the label in the LabelValue pair for that object.
     *
     * @param list The list from which the labels and values will be retrieved.
     * @param valueProperty the property name used within each of the objects in the list to retrieve the value.
     * @param labelProperty the property name used within each of the objects in the list to retrieve the label.
     */
    public void setExitoFracasoBackingList(
        java.util.Collection list,
        java.lang.String valueProperty,
        java.lang.String labelProperty)
    {
        // Same rules as setTituloBackingList: names are checked first, a null list leaves both
        // arrays null, and a failed read leaves them partly filled.
        if (valueProperty == null || labelProperty == null)
        {
            throw new java.lang.IllegalArgumentException(
                "CrearAceptarFormImpl.setExitoFracasoBackingList requires non-null property arguments");
        }
        
        // Reset the value and label list
        this.exitoFracasoValueList = null;
        this.exitoFracasoLabelList = null;
        
        if (list != null)
        {
            this.exitoFracasoValueList = new Object[list.size()];
            this.exitoFracasoLabelList = new Object[list.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    final Object object = iterator.next();
                    this.exitoFracasoValueList[ctr] = PropertyUtils.getProperty(
                            object,
                            valueProperty);
                    this.exitoFracasoLabelList[ctr] = PropertyUtils.getProperty(
                            object,
                            labelProperty);
                    ctr++;
                }
            }
            catch (java.lang.Exception ex)
            {
                throw new java.lang.RuntimeException(
                    "CrearAceptarFormImpl.setExitoFracasoBackingList encountered an exception",
                    ex);
            }
        }
    }

    private String texto;

    private Object[] textoValueList, textoLabelList;

    public void resetTexto()
    {
        this.texto = null;
    }

    public void setTexto(String texto)
    {
        this.texto = texto;
    }

    public String getTexto()
    {
        return this.texto;
    }

    /**
     * Same rules as getTituloBackingList: null or empty values are returned as they are, labels
     * default to values, and the length is that of the shorter array.
     */
    public Object[] getTextoBackingList()
    {
        // get the value and label lists which are set by setTextoBackingList()
        Object[] values = this.textoValueList;
        Object[] labels = this.textoLabelList;
        Object[] backingList = values;

        if (values != null && values.length != 0)
        {
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }

            // get the size of the shortest list and build the LabelValue backing list.
            final int listSize = Math.min(labels.length, values.length);

            backingList = new Object[listSize];

            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new CrearAceptarFormImpl.LabelValue(
                    labels[ctr],
                    values[ctr]);
            }
        }

        return backingList;
    }

    public Object[] getTextoValueList()
    {
        return this.textoValueList;
    }

    public void setTextoValueList(Object[] textoValueList)
    {
        this.textoValueList = textoValueList;
    }

    public Object[] getTextoLabelList()
    {
        return this.textoLabelList;
    }

    public void setTextoLabelList(Object[] textoLabelList)
    {
        this.textoLabelList = textoLabelList;
    }

    /**
     * Sets the backing lists required to populate the texto form field.
     * The valueProperty and labelProperty correspond to properties
     * on each object within the <code>list</code> which result in the
     * value attribute and the label in the LabelValue pair for that object.
     *
     * @param list The list from which the labels and values will be retrieved.
     * @param valueProperty the property name used within each of the objects in the list to retrieve the value.
     * @param labelProperty the property name used within each of the objects in the list to retrieve the label.
     */
    public void setTextoBackingList(
        java.util.Collection list,
        java.lang.String valueProperty,
        java.lang.String labelProperty)
    {
        // Same rules as setTituloBackingList: names are checked first, a null list leaves both
        // arrays null, and a failed read leaves them partly filled.
        if (valueProperty == null || labelProperty == null)
        {
            throw new java.lang.IllegalArgumentException(
                "CrearAceptarFormImpl.setTextoBackingList requires non-null property arguments");
        }
        
        // Reset the value and label list
        this.textoValueList = null;
        this.textoLabelList = null;
        
        if (list != null)
        {
            this.textoValueList = new Object[list.size()];
            this.textoLabelList = new Object[list.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    final Object object = iterator.next();
                    this.textoValueList[ctr] = PropertyUtils.getProperty(
                            object,
                            valueProperty);
                    this.textoLabelList[ctr] = PropertyUtils.getProperty(
                            object,
                            labelProperty);
                    ctr++;
                }
            }
            catch (java.lang.Exception ex)
            {
                throw new java.lang.RuntimeException(
                    "CrearAceptarFormImpl.setTextoBackingList encountered an exception",
                    ex);
            }
        }
    }

    private String descripcion;

    private Object[] descripcionValueList, descripcionLabelList;

    public void resetDescripcion()
    {
        this.descripcion = null;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public String getDescripcion()
    {
        return this.descripcion;
    }

    /**
     * Same rules as getTituloBackingList: null or empty values are returned as they are, labels
     * default to values, and the length is that of the shorter array.
     */
    public Object[] getDescripcionBackingList()
    {
        // get the value and label lists which are set by setDescripcionBackingList()
        Object[] values = this.descripcionValueList;
        Object[] labels = this.descripcionLabelList;
        Object[] backingList = values;

        if (values != null && values.length != 0)
        {
            if (labels == null || labels.length == 0)
            {
                labels = values;
            }

            // get the size of the shortest list and build the LabelValue backing list.
            final int listSize = Math.min(labels.length, values.length);

            backingList = new Object[listSize];

            for (int ctr = 0; ctr < listSize; ctr++)
            {
                backingList[ctr] = new CrearAceptarFormImpl.LabelValue(
                    labels[ctr],
                    values[ctr]);
            }
        }

        return backingList;
    }

    public Object[] getDescripcionValueList()
    {
        return this.descripcionValueList;
    }

    public void setDescripcionValueList(Object[] descripcionValueList)
    {
        this.descripcionValueList = descripcionValueList;
    }

    public Object[] getDescripcionLabelList()
    {
        return this.descripcionLabelList;
    }

    public void setDescripcionLabelList(Object[] descripcionLabelList)
    {
        this.descripcionLabelList = descripcionLabelList;
    }

    /**
     * Sets the backing lists required to populate the descripcion form field.
     * The valueProperty and labelProperty correspond to properties
     * on each object within the <code>list</code> which result in the
     * value attribute and the label in the LabelValue pair for that object.
     *
     * @param list The list from which the labels and values will be retrieved.
     * @param valueProperty the property name used within each of the objects in the list to retrieve the value.
     * @param labelProperty the property name used within each of the objects in the list to retrieve the label.
     */
    public void setDescripcionBackingList(
        java.util.Collection list,
        java.lang.String valueProperty,
        java.lang.String labelProperty)
    {
        // Same rules as setTituloBackingList: names are checked first, a null list leaves both
        // arrays null, and a failed read leaves them partly filled.
        if (valueProperty == null || labelProperty == null)
        {
            throw new java.lang.IllegalArgumentException(
                "CrearAceptarFormImpl.setDescripcionBackingList requires non-null property arguments");
        }
        
        // Reset the value and label list
        this.descripcionValueList = null;
        this.descripcionLabelList = null;
        
        if (list != null)
        {
            this.descripcionValueList = new Object[list.size()];
            this.descripcionLabelList = new Object[list.size()];
            try
            {
                int ctr = 0;
                for (java.util.Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    final Object object = iterator.next();
                    this.descripcionValueList[ctr] = PropertyUtils.getProperty(
                            object,
                            valueProperty);
                    this.descripcionLabelList[ctr] = PropertyUtils.getProperty(
                            object,
                            labelProperty);
                    ctr++;
                }
            }
            catch (java.lang.Exception ex)
            {
                throw new java.lang.RuntimeException(
                    "CrearAceptarFormImpl.setDescripcionBackingList encountered an exception",
                    ex);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public void reset(
        ActionMapping mapping,
        HttpServletRequest request)
    {        
        // Struts calls reset before copying request parameters in. Because only exitoFracaso is
        // cleared, the other fields keep their earlier values when a request leaves them out.
        this.exitoFracaso = null;
    }



    /*
     *  (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {

        // Only the five field values are printed; the value and label arrays are left out.
        final ToStringBuilder buffer = new ToStringBuilder(this);

        buffer.append("titulo", titulo);

        buffer.append("idUsuario", idUsuario);

        buffer.append("exitoFracaso", exitoFracaso);

        buffer.append("texto", texto);

        buffer.append("descripcion", descripcion);
        
        return buffer.toString();
    }

    /*
     * Releases all references to this form object.
     */
    public void clean()
    {
        // Unlike reset, this clears every field value and every backing list.
        titulo = null;
        tituloValueList = null;
        tituloLabelList = null;

        idUsuario = null;
        idUsuarioValueList = null;
        idUsuarioLabelList = null;

        exitoFracaso = null;
        exitoFracasoValueList = null;
        exitoFracasoLabelList = null;

        texto = null;
        textoValueList = null;
        textoLabelList = null;

        descripcion = null;
        descripcionValueList = null;
        descripcionLabelList = null;
    }

    /* (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(
        ActionMapping mapping,
        javax.servlet.http.HttpServletRequest request)
    {
        // super.validate applies the Validator rules configured for this form.
        ActionErrors errors = super.validate(mapping,request);
        if (errors != null && !errors.isEmpty())
        {
            // Repopulate the view
            final Object sessionForm =
                request.getSession().getAttribute("form") != null
                ? request.getSession().getAttribute("form")
                : request.getAttribute("form");
            // On validation errors, the form stored under "form" (session first, then request)
            // receives the submitted parameters so the redisplayed page keeps the user's input.
            // Population errors are ignored, and the errors are returned unchanged.
            if (sessionForm != null)
            {
                final Map parameterMap = new HashMap();
                final Enumeration parameterNames = request.getParameterNames();
                while (parameterNames.hasMoreElements())
                {
                    final String parameterName = String.valueOf(parameterNames.nextElement());
                    parameterMap.put(
                             parameterName,
                             request.getParameter(parameterName));
                }
                try
                {
                    org.apache.commons.beanutils.BeanUtils.populate(
                            sessionForm,
                            parameterMap);
                }
                catch (final Exception populateException) {}
            }
        }
        return errors;
    }

    /**
     * Represents a label value pair for use within the backing lists
     */
    public static final class LabelValue
    {
        private Object label = null;
        private Object value = null;

        public LabelValue(Object label, Object value)
        {
            this.label = label;
            this.value = value;
        }

        public Object getLabel()
        {
            return this.label;
        }

        public Object getValue()
        {
            return this.value;
        }

        public String toString()
        {
            // For example, label "Yes" with value true gives "Yes=true", and a null label prints
            // as "null".
            return this.label + "=" + this.value;
        }
    }
}
