/*
 * Holds four submitted strings (titulo, idUsuario, comentarios, idODE) for a Struts form. Each
 * string has its own pair of parallel value and label arrays that can feed a selection list. A
 * setXBackingList call fills a pair by reading two named bean properties from each element of a
 * collection, and getXBackingList later zips that pair into LabelValue entries. The groups share
 * no state; clean() empties all twelve fields at once, while reset() leaves them alone. When
 * Validator rules fail, validate() copies the request parameters onto whatever object is stored
 * under the "form" attribute.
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
 * Extending ValidatorForm makes super.validate apply the Validator rules configured for this form.
 * Serializable lets an instance be kept as a session attribute.
 */
public class MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl
    extends ValidatorForm
    implements Serializable {

    /**
     * Stays null until Struts population or setTitulo assigns it; only resetTitulo and clean set
     * it back to null.
     */
    private String titulo;

    /**
     * Index i of the value list pairs with index i of the label list. Both are filled together by
     * setTituloBackingList, but each can also be replaced through its own setter, so their lengths
     * may differ.
     */
    private Object[] tituloValueList;
    private Object[] tituloLabelList;

    public void resetTitulo() {
        titulo = null;
        return;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
        return;
    }

    public String getTitulo() {
        return titulo;
    }

    /**
     * Builds a new array of LabelValue pairs on every call. Example: values {"1","2","3"} and
     * labels {"A","B"} give size min(2,3)=2 and the result {A=1, B=2}, so the third value is
     * dropped.
     */
    public Object[] getTituloBackingList() {
        Object[] values = tituloValueList;
        Object[] labels = tituloLabelList;

        // A null or empty value list is returned unchanged, so callers get null or a zero-length
        // array rather than pairs.
        if ((values == null) || (values.length == 0)) {
            return values;
        }

        // With no labels each value labels itself, e.g. values {"x","y"} yield {x=x, y=y}.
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

    public Object[] getTituloValueList() {
        return tituloValueList;
    }

    public void setTituloValueList(Object[] tituloValueList) {
        this.tituloValueList = tituloValueList;
    }

    public Object[] getTituloLabelList() {
        return tituloLabelList;
    }

    public void setTituloLabelList(Object[] tituloLabelList) {
        this.tituloLabelList = tituloLabelList;
    }

    /**
     * Rebuilds both arrays from a collection by reading valueProperty and labelProperty from each
     * element through PropertyUtils bean getters. Element order follows the collection's iterator.
     */
    public void setTituloBackingList(Collection tituloBackingList,
        String valueProperty, String labelProperty) {
        // Both property names are checked before any field changes, so a null name keeps the
        // previous arrays intact.
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setTituloBackingList requires non-null property arguments");
        }

        // Clearing first means a null collection ends with both arrays null, which
        // getTituloBackingList then returns as null.
        tituloValueList = null;
        tituloLabelList = null;

        int i = 0;

        if (tituloBackingList != null) {
            // The arrays are sized from size() and stored in the fields before the loop. If a
            // property read fails partway, the fields keep the entries filled so far, with nulls
            // after them.
            tituloValueList = new Object[tituloBackingList.size()];
            tituloLabelList = new Object[tituloBackingList.size()];

            try {
                for (Iterator iter = tituloBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    tituloValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    tituloLabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                // Any failure reading a property, such as a name with no matching getter, is
                // rethrown unchecked with the original exception as its cause.
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setTituloBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Read-only pair created by the BackingList getters. toString renders it as label=value, so
     * label "A" with value 1 prints "A=1".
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
     * Same layout as the titulo group: a submitted string plus its own value and label arrays,
     * independent of the other groups.
     */
    private String idUsuario;

    private Object[] idUsuarioValueList;
    private Object[] idUsuarioLabelList;

    public void resetIdUsuario() {
        idUsuario = null;
        return;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
        return;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Pairs the idUsuario arrays as getTituloBackingList does. For example, three values and no
     * labels give three entries, each labelled with its own value.
     */
    public Object[] getIdUsuarioBackingList() {
        Object[] values = idUsuarioValueList;
        Object[] labels = idUsuarioLabelList;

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

    public Object[] getIdUsuarioValueList() {
        return idUsuarioValueList;
    }

    public void setIdUsuarioValueList(Object[] idUsuarioValueList) {
        this.idUsuarioValueList = idUsuarioValueList;
    }

    public Object[] getIdUsuarioLabelList() {
        return idUsuarioLabelList;
    }

    public void setIdUsuarioLabelList(Object[] idUsuarioLabelList) {
        this.idUsuarioLabelList = idUsuarioLabelList;
    }

    /**
     * Replaces both idUsuario arrays. A null collection leaves both null, and a failed property
     * read midway leaves a partly filled pair before the RuntimeException propagates.
     */
    public void setIdUsuarioBackingList(Collection idUsuarioBackingList,
        String valueProperty, String labelProperty) {
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setIdUsuarioBackingList requires non-null property arguments");
        }

        idUsuarioValueList = null;
        idUsuarioLabelList = null;

        int i = 0;

        if (idUsuarioBackingList != null) {
            idUsuarioValueList = new Object[idUsuarioBackingList.size()];
            idUsuarioLabelList = new Object[idUsuarioBackingList.size()];

            try {
                for (Iterator iter = idUsuarioBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    idUsuarioValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    idUsuarioLabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setIdUsuarioBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Third independent group, laid out like titulo; it is reported by toString and cleared by
     * clean.
     */
    private String comentarios;

    private Object[] comentariosValueList;
    private Object[] comentariosLabelList;

    public void resetComentarios() {
        comentarios = null;
        return;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
        return;
    }

    public String getComentarios() {
        return comentarios;
    }

    /**
     * Values {"a"} with labels {"L1","L2"} give size min(2,1)=1, so the result is {L1=a}.
     */
    public Object[] getComentariosBackingList() {
        Object[] values = comentariosValueList;
        Object[] labels = comentariosLabelList;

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

    public Object[] getComentariosValueList() {
        return comentariosValueList;
    }

    public void setComentariosValueList(Object[] comentariosValueList) {
        this.comentariosValueList = comentariosValueList;
    }

    public Object[] getComentariosLabelList() {
        return comentariosLabelList;
    }

    public void setComentariosLabelList(Object[] comentariosLabelList) {
        this.comentariosLabelList = comentariosLabelList;
    }

    /**
     * Fills the comentarios pair in the collection's iteration order; null property names are
     * rejected before either array is touched.
     */
    public void setComentariosBackingList(Collection comentariosBackingList,
        String valueProperty, String labelProperty) {
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setComentariosBackingList requires non-null property arguments");
        }

        comentariosValueList = null;
        comentariosLabelList = null;

        int i = 0;

        if (comentariosBackingList != null) {
            comentariosValueList = new Object[comentariosBackingList.size()];
            comentariosLabelList = new Object[comentariosBackingList.size()];

            try {
                for (Iterator iter = comentariosBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    comentariosValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    comentariosLabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setComentariosBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Fourth group, with the same rules as the other three.
     */
    private String idODE;

    private Object[] idODEValueList;
    private Object[] idODELabelList;

    public void resetIdODE() {
        idODE = null;
        return;
    }

    public void setIdODE(String idODE) {
        this.idODE = idODE;
        return;
    }

    public String getIdODE() {
        return idODE;
    }

    /**
     * Returns null for a null value list and a zero-length array for an empty one; otherwise the
     * result is as long as the shorter of the two lists.
     */
    public Object[] getIdODEBackingList() {
        Object[] values = idODEValueList;
        Object[] labels = idODELabelList;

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

    public Object[] getIdODEValueList() {
        return idODEValueList;
    }

    public void setIdODEValueList(Object[] idODEValueList) {
        this.idODEValueList = idODEValueList;
    }

    public Object[] getIdODELabelList() {
        return idODELabelList;
    }

    public void setIdODELabelList(Object[] idODELabelList) {
        this.idODELabelList = idODELabelList;
    }

    /**
     * Reads each element's two properties into the idODE arrays at the same index, keeping value i
     * and label i aligned.
     */
    public void setIdODEBackingList(Collection idODEBackingList,
        String valueProperty, String labelProperty) {
        if ((valueProperty == null) || (labelProperty == null)) {
            throw new IllegalArgumentException(
                "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setIdODEBackingList requires non-null property arguments");
        }

        idODEValueList = null;
        idODELabelList = null;

        int i = 0;

        if (idODEBackingList != null) {
            idODEValueList = new Object[idODEBackingList.size()];
            idODELabelList = new Object[idODEBackingList.size()];

            try {
                for (Iterator iter = idODEBackingList.iterator();
                        iter.hasNext(); i++) {
                    Object o = iter.next();
                    idODEValueList[i] = PropertyUtils.getProperty(o,
                            valueProperty);
                    idODELabelList[i] = PropertyUtils.getProperty(o,
                            labelProperty);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                    "MostrarODESPublicadosAutonomosDespublicarAutonomosFormImpl.setIdODEBackingList encountered an exception",
                    e);
            }
        }
    }

    /**
     * Struts calls this hook before populating the form; because it does nothing, values from an
     * earlier request stay on the instance unless the new submission overwrites them or clean()
     * runs.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        return;
    }

    /**
     * Reports only the four submitted strings; the value and label arrays do not appear in the
     * output.
     */
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this);

        builder.append("titulo", titulo);
        builder.append("idUsuario", idUsuario);
        builder.append("comentarios", comentarios);
        builder.append("idODE", idODE);

        return builder.toString();
    }

    /**
     * Nulls all twelve fields, including the backing arrays that reset() keeps.
     */
    public void clean() {
        titulo = null;
        tituloValueList = null;
        tituloLabelList = null;
        idUsuario = null;
        idUsuarioValueList = null;
        idUsuarioLabelList = null;
        comentarios = null;
        comentariosValueList = null;
        comentariosLabelList = null;
        idODE = null;
        idODEValueList = null;
        idODELabelList = null;
    }

    /**
     * Returns whatever super.validate produced, unchanged. The parameter copy below runs only when
     * that result is non-null and non-empty.
     */
    public ActionErrors validate(ActionMapping mapping,
        HttpServletRequest request) {
        ActionErrors errors = null;
        errors = super.validate(mapping, request);

        if ((errors != null) && !errors.isEmpty()) {
            // Retrieve the object from the session or the request
            Object form = request.getSession().getAttribute("form");

            // The session attribute takes precedence; the request attribute is read only when the
            // session holds nothing under "form".
            if (form == null) {
                form = request.getAttribute("form");
            }

            // Repopulate the stored form with the submitted parameters
            if (form != null) {
                // Each name keeps only its first value, since getParameter returns one string even
                // for a repeated parameter.
                Map map = new HashMap();
                Enumeration names = request.getParameterNames();

                while (names.hasMoreElements()) {
                    String name = String.valueOf(names.nextElement());
                    // Names with a "class" segment are left out, so populate is never asked to set
                    // a property reached through getClass.
                    if (!refersToClassProperty(name)) {
                        map.put(name, request.getParameter(name));
                    }
                }

                try {
                    // Population failures are swallowed, so the Validator errors are still
                    // returned even if copying parameters fails.
                    BeanUtils.populate(form, map);
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        return errors;
    }

    /**
     * Splits the name on dots, brackets, parentheses and quotes and compares each trimmed segment
     * with "class", ignoring case. Example: "a[0].Class.x" splits into "a", "0", "", "Class", "x"
     * and returns true; "classes" returns false because only whole segments count.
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
