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
  * Form ListadoOdesPersonalesPorTituloModificarAlbumForm implementation
  */
public class ListadoOdesPersonalesPorTituloModificarAlbumFormImpl
    extends ValidatorForm
    implements Serializable {

    /**
     * Each field has a parallel value list and label list. The backing-list getter pairs them by
     * index into LabelValue objects.
     */
    private String idUsuario;
    private Object[] idUsuarioValueList;
    private Object[] idUsuarioLabelList;

    private Long idAlbum;
    private Object[] idAlbumValueList;
    private Object[] idAlbumLabelList;

    private String retorno;
    private Object[] retornoValueList;
    private Object[] retornoLabelList;

    private String descripcion;
    private Object[] descripcionValueList;
    private Object[] descripcionLabelList;


    public ListadoOdesPersonalesPorTituloModificarAlbumFormImpl() {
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
     * Reset symbol for idUsuario
     */
    public void resetIdUsuario() {
        this.idUsuario = null;
    }


    /**
     * Setter for idUsuario
     * @param idUsuario 
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }


    /**
     * Getter for idUsuario
     * @return String idUsuario
     */
    public String getIdUsuario() {
        return this.idUsuario;
    }


    /**
     * Getter for idUsuario backing list
     * @return Object[] idUsuarioBackingList
     */
    public Object[] getIdUsuarioBackingList() {
        // A null or empty value list is returned as it is, so callers get null, not an empty
        // array, when no list was set.
        Object[] retList = this.idUsuarioValueList;
        Object[] retLabels = this.idUsuarioLabelList;

        if (retList == null || retList.length == 0) {
            return(retList);
        }

        // With no labels, each value serves as its own label.
        if (retLabels == null || retLabels.length == 0) {
            retLabels = retList;
        }

        // Pairing stops at the shorter list. For example, 3 values and 2 labels give 2 LabelValue
        // entries, and the third value is dropped.
        int size = Math.min(retLabels.length, retList.length);
        Object[] retArray = new Object[size];
        for (int i = 0; i < size; i++)
        {
            retArray[i] = new LabelValue(retLabels[i], retList[i]);
        }

        return(retArray);
    }


    /**
     * Getter for idUsuario value list
     * @return Object[] idUsuarioValueList
     */
    public Object[] getIdUsuarioValueList() {
        return(this.idUsuarioValueList);
    }


    /**
     * Setter for idUsuario
     * @param idUsuarioValueList idUsuarioValueList
     */
    public void setIdUsuarioValueList(Object[] idUsuarioValueList) {
        this.idUsuarioValueList = idUsuarioValueList;
    }


    /**
     * Getter for idUsuario label list
     * @return Object[] idUsuarioLabelList
     */
    public Object[] getIdUsuarioLabelList() {
        return(this.idUsuarioLabelList);
    }


    /**
     * Setter for idUsuario
     * @param idUsuarioLabelList idUsuarioLabelList
     */
    public void setIdUsuarioLabelList(Object[] idUsuarioLabelList) {
        this.idUsuarioLabelList = idUsuarioLabelList;
    }


    /**
     * Setter for idUsuario
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setIdUsuarioBackingList(Collection components,
        String valueProp, String labelProp) {

        // The argument check runs before the lists are cleared, so a rejected call leaves the
        // previous lists in place.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setIdUsuarioBackingList requires non-null property arguments"));
        }

        // A null collection leaves both lists null, which getIdUsuarioBackingList then returns as
        // null.
        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;

        if (components != null) {
            // Both arrays take the collection size up front, so the value and label at one index
            // always come from the same element.
            this.idUsuarioValueList = new Object[components.size()];
            this.idUsuarioLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.idUsuarioValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.idUsuarioLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                // The arrays are already assigned when a property read fails. After this exception
                // they hold the entries read so far, followed by nulls.
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setIdUsuarioBackingList encountered an exception", ex));
            }
        }
    }


    /**
     * Reset symbol for idAlbum
     */
    public void resetIdAlbum() {
        this.idAlbum = null;
    }


    /**
     * Setter for idAlbum
     * @param idAlbum 
     */
    public void setIdAlbum(Long idAlbum) {
        this.idAlbum = idAlbum;
    }


    /**
     * Getter for idAlbum
     * @return Long idAlbum
     */
    public Long getIdAlbum() {
        return this.idAlbum;
    }


    /**
     * Getter for idAlbum backing list
     * @return Object[] idAlbumBackingList
     */
    public Object[] getIdAlbumBackingList() {
        // Same pairing as the idUsuario backing list: labels fall back to values, and the shorter
        // list sets the length.
        Object[] retList = this.idAlbumValueList;
        Object[] retLabels = this.idAlbumLabelList;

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
     * Getter for idAlbum value list
     * @return Object[] idAlbumValueList
     */
    public Object[] getIdAlbumValueList() {
        return(this.idAlbumValueList);
    }


    /**
     * Setter for idAlbum
     * @param idAlbumValueList idAlbumValueList
     */
    public void setIdAlbumValueList(Object[] idAlbumValueList) {
        this.idAlbumValueList = idAlbumValueList;
    }


    /**
     * Getter for idAlbum label list
     * @return Object[] idAlbumLabelList
     */
    public Object[] getIdAlbumLabelList() {
        return(this.idAlbumLabelList);
    }


    /**
     * Setter for idAlbum
     * @param idAlbumLabelList idAlbumLabelList
     */
    public void setIdAlbumLabelList(Object[] idAlbumLabelList) {
        this.idAlbumLabelList = idAlbumLabelList;
    }


    /**
     * Setter for idAlbum
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setIdAlbumBackingList(Collection components,
        String valueProp, String labelProp) {

        // Same rules as setIdUsuarioBackingList: properties are checked first, a null collection
        // clears both lists, and a failed read leaves partly filled arrays.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setIdAlbumBackingList requires non-null property arguments"));
        }

        this.idAlbumValueList = null;
        this.idAlbumLabelList = null;

        if (components != null) {
            this.idAlbumValueList = new Object[components.size()];
            this.idAlbumLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.idAlbumValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.idAlbumLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setIdAlbumBackingList encountered an exception", ex));
            }
        }
    }


    /**
     * Reset symbol for retorno
     */
    public void resetRetorno() {
        this.retorno = null;
    }


    /**
     * Setter for retorno
     * @param retorno 
     */
    public void setRetorno(String retorno) {
        this.retorno = retorno;
    }


    /**
     * Getter for retorno
     * @return String retorno
     */
    public String getRetorno() {
        return this.retorno;
    }


    /**
     * Getter for retorno backing list
     * @return Object[] retornoBackingList
     */
    public Object[] getRetornoBackingList() {
        // Same pairing as the idUsuario backing list: labels fall back to values, and the shorter
        // list sets the length.
        Object[] retList = this.retornoValueList;
        Object[] retLabels = this.retornoLabelList;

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
     * Getter for retorno value list
     * @return Object[] retornoValueList
     */
    public Object[] getRetornoValueList() {
        return(this.retornoValueList);
    }


    /**
     * Setter for retorno
     * @param retornoValueList retornoValueList
     */
    public void setRetornoValueList(Object[] retornoValueList) {
        this.retornoValueList = retornoValueList;
    }


    /**
     * Getter for retorno label list
     * @return Object[] retornoLabelList
     */
    public Object[] getRetornoLabelList() {
        return(this.retornoLabelList);
    }


    /**
     * Setter for retorno
     * @param retornoLabelList retornoLabelList
     */
    public void setRetornoLabelList(Object[] retornoLabelList) {
        this.retornoLabelList = retornoLabelList;
    }


    /**
     * Setter for retorno
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setRetornoBackingList(Collection components,
        String valueProp, String labelProp) {

        // Same rules as setIdUsuarioBackingList: properties are checked first, a null collection
        // clears both lists, and a failed read leaves partly filled arrays.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setRetornoBackingList requires non-null property arguments"));
        }

        this.retornoValueList = null;
        this.retornoLabelList = null;

        if (components != null) {
            this.retornoValueList = new Object[components.size()];
            this.retornoLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.retornoValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.retornoLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setRetornoBackingList encountered an exception", ex));
            }
        }
    }


    /**
     * Reset symbol for descripcion
     */
    public void resetDescripcion() {
        this.descripcion = null;
    }


    /**
     * Setter for descripcion
     * @param descripcion 
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }


    /**
     * Getter for descripcion
     * @return String descripcion
     */
    public String getDescripcion() {
        return this.descripcion;
    }


    /**
     * Getter for descripcion backing list
     * @return Object[] descripcionBackingList
     */
    public Object[] getDescripcionBackingList() {
        // Same pairing as the idUsuario backing list: labels fall back to values, and the shorter
        // list sets the length.
        Object[] retList = this.descripcionValueList;
        Object[] retLabels = this.descripcionLabelList;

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
     * Getter for descripcion value list
     * @return Object[] descripcionValueList
     */
    public Object[] getDescripcionValueList() {
        return(this.descripcionValueList);
    }


    /**
     * Setter for descripcion
     * @param descripcionValueList descripcionValueList
     */
    public void setDescripcionValueList(Object[] descripcionValueList) {
        this.descripcionValueList = descripcionValueList;
    }


    /**
     * Getter for descripcion label list
     * @return Object[] descripcionLabelList
     */
    public Object[] getDescripcionLabelList() {
        return(this.descripcionLabelList);
    }


    /**
     * Setter for descripcion
     * @param descripcionLabelList descripcionLabelList
     */
    public void setDescripcionLabelList(Object[] descripcionLabelList) {
        this.descripcionLabelList = descripcionLabelList;
    }


    /**
     * Setter for descripcion
     * @param components collection
     * @param valueProp valueProperty
     * @param labelProp labelProperty
     * @throws RuntimeException
     */
    public void setDescripcionBackingList(Collection components,
        String valueProp, String labelProp) {

        // Same rules as setIdUsuarioBackingList: properties are checked first, a null collection
        // clears both lists, and a failed read leaves partly filled arrays.
        if (valueProp == null || labelProp == null) {
            throw(new IllegalArgumentException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setDescripcionBackingList requires non-null property arguments"));
        }

        this.descripcionValueList = null;
        this.descripcionLabelList = null;

        if (components != null) {
            this.descripcionValueList = new Object[components.size()];
            this.descripcionLabelList = new Object[components.size()];

            int index = 0;
            try {
                for (Iterator it = components.iterator(); it.hasNext(); ) {
                    Object component = it.next();
                    this.descripcionValueList[index] = PropertyUtils.getProperty(component, valueProp);
                    this.descripcionLabelList[index] = PropertyUtils.getProperty(component, labelProp);
                    index++;
                }
            }
            catch (Exception ex) {
                throw(new RuntimeException("ListadoOdesPersonalesPorTituloModificarAlbumFormImpl.setDescripcionBackingList encountered an exception", ex));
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
        // Only the four scalar fields are printed. The value and label lists are left out.
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("idUsuario", this.idUsuario);
        builder.append("idAlbum", this.idAlbum);
        builder.append("retorno", this.retorno);
        builder.append("descripcion", this.descripcion);

        return(builder.toString());
    }


    /**
     * Method that allows to reset form elements
     */
    public void clean() {
        // Unlike reset, which keeps everything, this clears the scalars and every backing list.
        this.idUsuario = null;
        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;
        this.idAlbum = null;
        this.idAlbumValueList = null;
        this.idAlbumLabelList = null;
        this.retorno = null;
        this.retornoValueList = null;
        this.retornoLabelList = null;
        this.descripcion = null;
        this.descripcionValueList = null;
        this.descripcionLabelList = null;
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
            // The session attribute "form" takes precedence over a request attribute of the same
            // name.
            Object form = request.getSession().getAttribute("form");
            if (form == null) {
                form = request.getAttribute("form");
            }

            if (form != null) {
                Map map = new HashMap();
                Enumeration enumParam = request.getParameterNames();
                String name = null;
                while (enumParam.hasMoreElements()) {
                    // getParameter yields only the first value of a multi-valued parameter.
                    name = String.valueOf(enumParam.nextElement());
                    // Names with any "class" segment are dropped, so BeanUtils.populate never
                    // walks into the getClass property.
                    if (!isClassProperty(name)) {
                        map.put(name, request.getParameter(name));
                    }
                }

                // Population failures are swallowed, so the validation errors are returned
                // whatever happens here.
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
        // The name is split on dots, brackets, parentheses and quotes. So "a.class", "x[CLASS]"
        // and "m('class')" all match, but "classes" does not. Segments are trimmed and compared
        // ignoring case.
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }

}
