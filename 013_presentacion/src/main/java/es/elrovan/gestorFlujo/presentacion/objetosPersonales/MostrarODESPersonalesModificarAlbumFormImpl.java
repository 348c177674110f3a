/*
 * Holds five submitted form fields (titulo, idUsuario, idAlbum, retorno, descripcion). Each field
 * is paired with optional value and label arrays that can be turned into an option list. A
 * setXBackingList call fills both arrays from a collection of beans by reading two named
 * properties per item, and getXBackingList zips them back into LabelValue pairs. validate runs the
 * inherited Validator rules and, when they report errors, copies the request parameters onto
 * whatever bean is stored under the attribute "form", checking the session first and then the
 * request. clean nulls every field and array, while reset leaves them untouched.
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

/**
 * Extends ValidatorForm, so the super.validate call in validate applies the Validator rules
 * configured for this form's mapping before the refill logic runs.
 */
public class MostrarODESPersonalesModificarAlbumFormImpl extends org.apache.struts.validator.ValidatorForm implements Serializable {

    private java.lang.String titulo;
    /**
     * Parallel arrays: slot i of tituloValueList and slot i of tituloLabelList come from the same
     * backing item, and null means no option list has been set.
     */
    private Object[] tituloValueList;
    private Object[] tituloLabelList;
    private java.lang.String idUsuario;
    /**
     * Same value and label pairing as the titulo arrays; each field below follows it too.
     */
    private Object[] idUsuarioValueList;
    private Object[] idUsuarioLabelList;
    /**
     * The only field that is not a String, so request text for it goes through BeanUtils type
     * conversion whenever a bean of this class is populated.
     */
    private java.lang.Long idAlbum;
    private Object[] idAlbumValueList;
    private Object[] idAlbumLabelList;
    private java.lang.String retorno;
    private Object[] retornoValueList;
    private Object[] retornoLabelList;
    private java.lang.String descripcion;
    private Object[] descripcionValueList;
    private Object[] descripcionLabelList;

    /**
     * Clears only the submitted value; the value and label arrays keep their contents.
     */
    public void resetTitulo() {
        titulo = null;
    }

    public void setTitulo(java.lang.String titulo) {
        this.titulo = titulo;
    }

    public java.lang.String getTitulo() {
        return titulo;
    }

    /**
     * Builds the option list by pairing labels with values position by position.
     */
    public Object[] getTituloBackingList() {
        Object[] valores = tituloValueList;
        Object[] etiquetas = tituloLabelList;

        // A null or empty value array is returned as is, so callers get null or an empty array
        // rather than LabelValue entries.
        if (valores == null || valores.length == 0)
            return valores;

        // Without labels, each value doubles as its own label, e.g. values [1, 2] give the pairs
        // 1=1 and 2=2.
        if (etiquetas == null || etiquetas.length == 0)
            etiquetas = valores;

        // Entries beyond the shorter array are dropped: 3 labels and 2 values give 2 pairs.
        int longitud = Math.min(etiquetas.length, valores.length);

        Object[] resultado = new Object[longitud];

        for (int i = 0; i < longitud; i++) {
            resultado[i] = new LabelValue(etiquetas[i], valores[i]);
        }

        return resultado;
    }

    public Object[] getTituloValueList() {
        return tituloValueList;
    }

    public void setTituloValueList(Object[] valueList) {
        tituloValueList = valueList;
    }

    public Object[] getTituloLabelList() {
        return tituloLabelList;
    }

    public void setTituloLabelList(Object[] labelList) {
        tituloLabelList = labelList;
    }

    /**
     * value and label are property names read with PropertyUtils from every item, e.g. id for the
     * value and nombre for the label; nested names such as autor.nombre follow PropertyUtils
     * rules.
     */
    public void setTituloBackingList(Collection backingList, String value, String label) {
        // Both property names are required even when backingList is null.
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesModificarAlbumFormImpl.setTituloBackingList requires non-null property arguments");

        // Old arrays are dropped first, so a null backingList leaves both null and
        // getTituloBackingList then returns null.
        tituloValueList = null;
        tituloLabelList = null;

        if (backingList != null) {
            // Both arrays are sized from size() before iterating, and item i fills slot i of each.
            tituloValueList = new Object[backingList.size()];
            tituloLabelList = new Object[backingList.size()];

            // A failure reading a property, such as a missing getter, is rethrown unchecked; the
            // arrays are already assigned to the fields, so slots after the failing item stay
            // null.
            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    tituloValueList[i] = PropertyUtils.getProperty(item, value);
                    tituloLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesModificarAlbumFormImpl.setTituloBackingList encountered an exception", e);
            }
        }
    }

    public void resetIdUsuario() {
        idUsuario = null;
    }

    public void setIdUsuario(java.lang.String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public java.lang.String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Same pairing rules as getTituloBackingList: null or empty values are returned as is, missing
     * labels are replaced by the values, and the length is that of the shorter array.
     */
    public Object[] getIdUsuarioBackingList() {
        Object[] valores = idUsuarioValueList;
        Object[] etiquetas = idUsuarioLabelList;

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

    public Object[] getIdUsuarioValueList() {
        return idUsuarioValueList;
    }

    public void setIdUsuarioValueList(Object[] valueList) {
        idUsuarioValueList = valueList;
    }

    public Object[] getIdUsuarioLabelList() {
        return idUsuarioLabelList;
    }

    public void setIdUsuarioLabelList(Object[] labelList) {
        idUsuarioLabelList = labelList;
    }

    /**
     * Same filling rules as setTituloBackingList, writing the idUsuario arrays.
     */
    public void setIdUsuarioBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesModificarAlbumFormImpl.setIdUsuarioBackingList requires non-null property arguments");

        idUsuarioValueList = null;
        idUsuarioLabelList = null;

        if (backingList != null) {
            idUsuarioValueList = new Object[backingList.size()];
            idUsuarioLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    idUsuarioValueList[i] = PropertyUtils.getProperty(item, value);
                    idUsuarioLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesModificarAlbumFormImpl.setIdUsuarioBackingList encountered an exception", e);
            }
        }
    }

    public void resetIdAlbum() {
        idAlbum = null;
    }

    public void setIdAlbum(java.lang.Long idAlbum) {
        this.idAlbum = idAlbum;
    }

    public java.lang.Long getIdAlbum() {
        return idAlbum;
    }

    /**
     * Pairs the idAlbum arrays with the same rules as getTituloBackingList.
     */
    public Object[] getIdAlbumBackingList() {
        Object[] valores = idAlbumValueList;
        Object[] etiquetas = idAlbumLabelList;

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

    public Object[] getIdAlbumValueList() {
        return idAlbumValueList;
    }

    public void setIdAlbumValueList(Object[] valueList) {
        idAlbumValueList = valueList;
    }

    public Object[] getIdAlbumLabelList() {
        return idAlbumLabelList;
    }

    public void setIdAlbumLabelList(Object[] labelList) {
        idAlbumLabelList = labelList;
    }

    /**
     * Same filling rules as setTituloBackingList; the stored values are whatever objects the value
     * property returns, not necessarily Long.
     */
    public void setIdAlbumBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesModificarAlbumFormImpl.setIdAlbumBackingList requires non-null property arguments");

        idAlbumValueList = null;
        idAlbumLabelList = null;

        if (backingList != null) {
            idAlbumValueList = new Object[backingList.size()];
            idAlbumLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    idAlbumValueList[i] = PropertyUtils.getProperty(item, value);
                    idAlbumLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesModificarAlbumFormImpl.setIdAlbumBackingList encountered an exception", e);
            }
        }
    }

    public void resetRetorno() {
        retorno = null;
    }

    public void setRetorno(java.lang.String retorno) {
        this.retorno = retorno;
    }

    public java.lang.String getRetorno() {
        return retorno;
    }

    /**
     * Pairs the retorno arrays with the same rules as getTituloBackingList.
     */
    public Object[] getRetornoBackingList() {
        Object[] valores = retornoValueList;
        Object[] etiquetas = retornoLabelList;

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

    public Object[] getRetornoValueList() {
        return retornoValueList;
    }

    public void setRetornoValueList(Object[] valueList) {
        retornoValueList = valueList;
    }

    public Object[] getRetornoLabelList() {
        return retornoLabelList;
    }

    public void setRetornoLabelList(Object[] labelList) {
        retornoLabelList = labelList;
    }

    /**
     * Same filling rules as setTituloBackingList, writing the retorno arrays.
     */
    public void setRetornoBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesModificarAlbumFormImpl.setRetornoBackingList requires non-null property arguments");

        retornoValueList = null;
        retornoLabelList = null;

        if (backingList != null) {
            retornoValueList = new Object[backingList.size()];
            retornoLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    retornoValueList[i] = PropertyUtils.getProperty(item, value);
                    retornoLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesModificarAlbumFormImpl.setRetornoBackingList encountered an exception", e);
            }
        }
    }

    public void resetDescripcion() {
        descripcion = null;
    }

    public void setDescripcion(java.lang.String descripcion) {
        this.descripcion = descripcion;
    }

    public java.lang.String getDescripcion() {
        return descripcion;
    }

    /**
     * Pairs the descripcion arrays with the same rules as getTituloBackingList.
     */
    public Object[] getDescripcionBackingList() {
        Object[] valores = descripcionValueList;
        Object[] etiquetas = descripcionLabelList;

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

    public Object[] getDescripcionValueList() {
        return descripcionValueList;
    }

    public void setDescripcionValueList(Object[] valueList) {
        descripcionValueList = valueList;
    }

    public Object[] getDescripcionLabelList() {
        return descripcionLabelList;
    }

    public void setDescripcionLabelList(Object[] labelList) {
        descripcionLabelList = labelList;
    }

    /**
     * Same filling rules as setTituloBackingList, writing the descripcion arrays.
     */
    public void setDescripcionBackingList(Collection backingList, String value, String label) {
        if (value == null || label == null)
            throw new IllegalArgumentException("MostrarODESPersonalesModificarAlbumFormImpl.setDescripcionBackingList requires non-null property arguments");

        descripcionValueList = null;
        descripcionLabelList = null;

        if (backingList != null) {
            descripcionValueList = new Object[backingList.size()];
            descripcionLabelList = new Object[backingList.size()];

            try {
                int i = 0;
                Iterator it = backingList.iterator();

                while (it.hasNext()) {
                    Object item = it.next();
                    descripcionValueList[i] = PropertyUtils.getProperty(item, value);
                    descripcionLabelList[i] = PropertyUtils.getProperty(item, label);

                    i++;
                }
            } catch (Exception e) {
                throw new RuntimeException("MostrarODESPersonalesModificarAlbumFormImpl.setDescripcionBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Does nothing, so when the same instance is reused its values and arrays carry over; clean is
     * the explicit way to empty them.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest request) {
        // EMPTY DEFAULT IMPLEMENTATION
    }

    /**
     * Prints only the five submitted values; the value and label arrays are left out.
     */
    public String toString() {
        ToStringBuilder bufferResultado = new ToStringBuilder(this);

        bufferResultado.append("titulo", titulo);
        bufferResultado.append("idUsuario", idUsuario);
        bufferResultado.append("idAlbum", idAlbum);
        bufferResultado.append("retorno", retorno);
        bufferResultado.append("descripcion", descripcion);
        return bufferResultado.toString();
    }

    /**
     * Nulls all fifteen fields, submitted values and option arrays alike.
     */
    public void clean() {
        this.titulo = null;
        this.tituloValueList = null;
        this.tituloLabelList = null;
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
     * Label and value pair returned by the getXBackingList methods; it has no setters, and
     * toString gives label=value, e.g. Ana=7.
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
     * Returns the Validator errors unchanged; the refill below runs only as a side effect when
     * there are errors.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errores = super.validate(mapping, request);
        if (errores != null && !errores.isEmpty()) {
            // On validation errors, refill the stored form with the submitted parameters
            Object form = request.getSession().getAttribute("form");
            // The session copy wins, and the request attribute is used only when the session holds
            // none.
            if (form == null)
                form = request.getAttribute("form");
            if (form != null) {
                // Each name maps to the first value from getParameter, so a multi-valued parameter
                // keeps only one value.
                Map paramMap = new HashMap();
                Enumeration enu = request.getParameterNames();
                while (enu.hasMoreElements()) {
                    String param = String.valueOf(enu.nextElement());
                    // Names with a class segment are left out, so populate never walks into the
                    // bean's class property.
                    if (esPropiedadClase(param))
                        continue;
                    paramMap.put(param, request.getParameter(param));
                }
                // Any populate failure is ignored so that the errors are still returned to Struts.
                try {
                    BeanUtils.populate(form, paramMap);
                } catch (Exception e) {
                }
            }
        }
        return errores;
    }

    /**
     * Splits the name on dots, brackets, quotes and parentheses and compares each trimmed piece
     * case-insensitively: a.class.x, a['CLASS'] and a(class) return true, while classe returns
     * false.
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
