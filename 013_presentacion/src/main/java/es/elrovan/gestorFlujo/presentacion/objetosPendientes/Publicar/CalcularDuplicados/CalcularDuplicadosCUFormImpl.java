/*
 * Struts form bean for the duplicate-calculation step. It holds a collection of duplicates and
 * five single values: titulo, idUsuario, idODE, retorno and esDespublicado. Each of the six has a
 * pair of parallel value and label arrays, which its backing-list getter zips into LabelValue
 * pairs for option lists. Because the class implements three form interfaces, one instance can be
 * passed to each of the matching controller operations. validate runs the ValidatorForm rules.
 * When they fail, it copies request parameters into a bean stored under "form", skipping any name
 * that has a class segment.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

import java.io.Serializable;
import java.util.Arrays;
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
 * Each property X has X, XValueList and XLabelList. The value and label arrays are read by index,
 * so entry i of one belongs with entry i of the other.
 */
public class CalcularDuplicadosCUFormImpl extends ValidatorForm
   implements Serializable, CalcularDuplicadosForm, CargarDuplicadosForm, ExistenDuplicadosForm {
   /**
    * Stores the caller's collection reference as given, so later changes the caller makes to that
    * collection show through getListaDuplicados.
    */
   private Collection listaDuplicados;

   private Object[] listaDuplicadosValueList;

   private Object[] listaDuplicadosLabelList;

   private String titulo;

   private Object[] tituloValueList;

   private Object[] tituloLabelList;

   private String idUsuario;

   private Object[] idUsuarioValueList;

   private Object[] idUsuarioLabelList;

   private String idODE;

   private Object[] idODEValueList;

   private Object[] idODELabelList;

   private String retorno;

   private Object[] retornoValueList;

   private Object[] retornoLabelList;

   /**
    * A Boolean rather than a boolean, so null can mean unset; it is the only field that reset
    * clears.
    */
   private Boolean esDespublicado;

   private Object[] esDespublicadoValueList;

   private Object[] esDespublicadoLabelList;

   /**
    * Clears only the collection; listaDuplicadosValueList and listaDuplicadosLabelList keep their
    * contents until clean or setListaDuplicadosBackingList replaces them.
    */
   public void resetListaDuplicados() {
      this.listaDuplicados = null;
   }

   public void setListaDuplicados(Collection listaDuplicados) {
      this.listaDuplicados = listaDuplicados;
   }

   public Collection getListaDuplicados() {
      return this.listaDuplicados;
   }

   public void setListaDuplicadosAsArray(Object[] listaDuplicados) {
      // Arrays.asList gives a fixed-size list backed by the given array: later writes to the array
      // show in the collection, and add or remove on it throw UnsupportedOperationException.
      this.listaDuplicados = (listaDuplicados == null) ? null : Arrays.asList(listaDuplicados);
   }

   public Object[] getListaDuplicadosAsArray() {
      // Collection.toArray returns a fresh array, so writing into the result does not change
      // listaDuplicados.
      return (this.listaDuplicados == null) ? null : this.listaDuplicados.toArray();
   }

   /**
    * Builds one LabelValue per index from the value and label arrays, for use as select options.
    */
   public Object[] getListaDuplicadosBackingList() {
      Object[] labels = null;
      Object[] values = this.listaDuplicadosValueList;

      // A null or empty value array is returned as it is, so callers get null or an empty array
      // rather than an array of pairs.
      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.listaDuplicadosLabelList;

      // With no labels, each value is reused as its own label, giving pairs such as 7=7.
      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      // A length mismatch is cut to the shorter array: 3 values and 2 labels give 2 pairs, and the
      // third value is dropped.
      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getListaDuplicadosValueList() {
      return this.listaDuplicadosValueList;
   }

   public void setListaDuplicadosValueList(Object[] listaDuplicadosValueList) {
      this.listaDuplicadosValueList = listaDuplicadosValueList;
   }

   public Object[] getListaDuplicadosLabelList() {
      return this.listaDuplicadosLabelList;
   }

   public void setListaDuplicadosLabelList(Object[] listaDuplicadosLabelList) {
      this.listaDuplicadosLabelList = listaDuplicadosLabelList;
   }

   /**
    * Fills both arrays from a collection of beans by reading the named properties from each
    * element, so getListaDuplicadosBackingList can later pair them.
    */
   public void setListaDuplicadosBackingList(Collection collection, String valueProperty, String labelProperty) {
      // Both property names are checked even when the collection is null.
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setListaDuplicadosBackingList requires non-null property arguments");
      }

      // Both arrays are cleared first, so a null collection leaves them null and no earlier
      // options survive.
      this.listaDuplicadosValueList = null;
      this.listaDuplicadosLabelList = null;

      if (collection != null) {
         // Both arrays are sized from size(), so an empty collection gives two empty arrays, and
         // getListaDuplicadosBackingList then returns an empty array.
         this.listaDuplicadosValueList = new Object[collection.size()];
         this.listaDuplicadosLabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               // PropertyUtils.getProperty accepts nested or indexed property expressions such as
               // a.b; a property whose value is null is stored as null.
               this.listaDuplicadosValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.listaDuplicadosLabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setListaDuplicadosBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * Clears only titulo, not its value and label arrays.
    */
   public void resetTitulo() {
      this.titulo = null;
   }

   public void setTitulo(String titulo) {
      this.titulo = titulo;
   }

   public String getTitulo() {
      return this.titulo;
   }

   /**
    * Same pairing as getListaDuplicadosBackingList, over tituloValueList and tituloLabelList,
    * including the label fallback and the cut to the shorter length.
    */
   public Object[] getTituloBackingList() {
      Object[] labels = null;
      Object[] values = this.tituloValueList;

      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.tituloLabelList;

      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getTituloValueList() {
      return this.tituloValueList;
   }

   public void setTituloValueList(Object[] tituloValueList) {
      this.tituloValueList = tituloValueList;
   }

   public Object[] getTituloLabelList() {
      return this.tituloLabelList;
   }

   public void setTituloLabelList(Object[] tituloLabelList) {
      this.tituloLabelList = tituloLabelList;
   }

   /**
    * Same as setListaDuplicadosBackingList, writing tituloValueList and tituloLabelList; any
    * earlier arrays are discarded first.
    */
   public void setTituloBackingList(Collection collection, String valueProperty, String labelProperty) {
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setTituloBackingList requires non-null property arguments");
      }

      this.tituloValueList = null;
      this.tituloLabelList = null;

      if (collection != null) {
         this.tituloValueList = new Object[collection.size()];
         this.tituloLabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               this.tituloValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.tituloLabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setTituloBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * Clears only idUsuario, not its value and label arrays.
    */
   public void resetIdUsuario() {
      this.idUsuario = null;
   }

   public void setIdUsuario(String idUsuario) {
      this.idUsuario = idUsuario;
   }

   public String getIdUsuario() {
      return this.idUsuario;
   }

   /**
    * Pairs idUsuarioValueList with idUsuarioLabelList in the same way as the other backing-list
    * getters.
    */
   public Object[] getIdUsuarioBackingList() {
      Object[] labels = null;
      Object[] values = this.idUsuarioValueList;

      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.idUsuarioLabelList;

      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getIdUsuarioValueList() {
      return this.idUsuarioValueList;
   }

   public void setIdUsuarioValueList(Object[] idUsuarioValueList) {
      this.idUsuarioValueList = idUsuarioValueList;
   }

   public Object[] getIdUsuarioLabelList() {
      return this.idUsuarioLabelList;
   }

   public void setIdUsuarioLabelList(Object[] idUsuarioLabelList) {
      this.idUsuarioLabelList = idUsuarioLabelList;
   }

   /**
    * Reads valueProperty and labelProperty from each element into the idUsuario arrays, with the
    * same null and failure handling as the listaDuplicados version.
    */
   public void setIdUsuarioBackingList(Collection collection, String valueProperty, String labelProperty) {
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setIdUsuarioBackingList requires non-null property arguments");
      }

      this.idUsuarioValueList = null;
      this.idUsuarioLabelList = null;

      if (collection != null) {
         this.idUsuarioValueList = new Object[collection.size()];
         this.idUsuarioLabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               this.idUsuarioValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.idUsuarioLabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setIdUsuarioBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * Clears only idODE, not its value and label arrays.
    */
   public void resetIdODE() {
      this.idODE = null;
   }

   public void setIdODE(String idODE) {
      this.idODE = idODE;
   }

   public String getIdODE() {
      return this.idODE;
   }

   /**
    * Pairs idODEValueList with idODELabelList in the same way; no labels means each value is its
    * own label.
    */
   public Object[] getIdODEBackingList() {
      Object[] labels = null;
      Object[] values = this.idODEValueList;

      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.idODELabelList;

      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getIdODEValueList() {
      return this.idODEValueList;
   }

   public void setIdODEValueList(Object[] idODEValueList) {
      this.idODEValueList = idODEValueList;
   }

   public Object[] getIdODELabelList() {
      return this.idODELabelList;
   }

   public void setIdODELabelList(Object[] idODELabelList) {
      this.idODELabelList = idODELabelList;
   }

   /**
    * Fills the idODE arrays from the collection; a null collection leaves both null.
    */
   public void setIdODEBackingList(Collection collection, String valueProperty, String labelProperty) {
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setIdODEBackingList requires non-null property arguments");
      }

      this.idODEValueList = null;
      this.idODELabelList = null;

      if (collection != null) {
         this.idODEValueList = new Object[collection.size()];
         this.idODELabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               this.idODEValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.idODELabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setIdODEBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * Clears only retorno, not its value and label arrays.
    */
   public void resetRetorno() {
      this.retorno = null;
   }

   public void setRetorno(String retorno) {
      this.retorno = retorno;
   }

   public String getRetorno() {
      return this.retorno;
   }

   /**
    * Pairs retornoValueList with retornoLabelList, cut to the shorter of the two arrays.
    */
   public Object[] getRetornoBackingList() {
      Object[] labels = null;
      Object[] values = this.retornoValueList;

      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.retornoLabelList;

      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getRetornoValueList() {
      return this.retornoValueList;
   }

   public void setRetornoValueList(Object[] retornoValueList) {
      this.retornoValueList = retornoValueList;
   }

   public Object[] getRetornoLabelList() {
      return this.retornoLabelList;
   }

   public void setRetornoLabelList(Object[] retornoLabelList) {
      this.retornoLabelList = retornoLabelList;
   }

   /**
    * Fills the retorno arrays from the collection, wrapping any property-read failure in a
    * RuntimeException.
    */
   public void setRetornoBackingList(Collection collection, String valueProperty, String labelProperty) {
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setRetornoBackingList requires non-null property arguments");
      }

      this.retornoValueList = null;
      this.retornoLabelList = null;

      if (collection != null) {
         this.retornoValueList = new Object[collection.size()];
         this.retornoLabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               this.retornoValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.retornoLabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setRetornoBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * Clears only esDespublicado, which is also what reset does.
    */
   public void resetEsDespublicado() {
      this.esDespublicado = null;
   }

   public void setEsDespublicado(Boolean esDespublicado) {
      this.esDespublicado = esDespublicado;
   }

   public Boolean getEsDespublicado() {
      return this.esDespublicado;
   }

   /**
    * Pairs esDespublicadoValueList with esDespublicadoLabelList; the values are plain Objects and
    * need not be Booleans.
    */
   public Object[] getEsDespublicadoBackingList() {
      Object[] labels = null;
      Object[] values = this.esDespublicadoValueList;

      if ((values == null) || (values.length == 0)) {
         return values;
      }

      labels = this.esDespublicadoLabelList;

      if ((labels == null) || (labels.length == 0)) {
         labels = values;
      }

      int length = Math.min(labels.length, values.length);
      Object[] beanList = new Object[length];

      for (int ctr = 0; ctr < length; ctr++) {
         LabelValue bean =
            new CalcularDuplicadosCUFormImpl.LabelValue(
               labels[ctr],
               values[ctr]);
         beanList[ctr] = bean;
      }

      return beanList;
   }

   public Object[] getEsDespublicadoValueList() {
      return this.esDespublicadoValueList;
   }

   public void setEsDespublicadoValueList(Object[] esDespublicadoValueList) {
      this.esDespublicadoValueList = esDespublicadoValueList;
   }

   public Object[] getEsDespublicadoLabelList() {
      return this.esDespublicadoLabelList;
   }

   public void setEsDespublicadoLabelList(Object[] esDespublicadoLabelList) {
      this.esDespublicadoLabelList = esDespublicadoLabelList;
   }

   /**
    * Fills the esDespublicado arrays from the named properties of each element in iteration order.
    */
   public void setEsDespublicadoBackingList(Collection collection, String valueProperty, String labelProperty) {
      if ((valueProperty == null) || (labelProperty == null)) {
         throw new IllegalArgumentException(
            "CalcularDuplicadosCUFormImpl.setEsDespublicadoBackingList requires non-null property arguments");
      }

      this.esDespublicadoValueList = null;
      this.esDespublicadoLabelList = null;

      if (collection != null) {
         this.esDespublicadoValueList = new Object[collection.size()];
         this.esDespublicadoLabelList = new Object[collection.size()];

         try {
            int ctr = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
               Object dataObject = iterator.next();
               this.esDespublicadoValueList[ctr] = PropertyUtils.getProperty(dataObject, valueProperty);
               this.esDespublicadoLabelList[ctr] = PropertyUtils.getProperty(dataObject, labelProperty);
               ctr++;
            }
         } catch (Exception ex) {
            throw new RuntimeException("CalcularDuplicadosCUFormImpl.setEsDespublicadoBackingList encountered an exception", ex);
         }
      }
   }

   /**
    * @see org.apache.struts.validator.ValidatorForm#reset(org.apache.struts.action.ActionMapping,
    *      javax.servlet.http.HttpServletRequest)
    */
   public void reset(ActionMapping mapping, HttpServletRequest request) {
      this.esDespublicado = null;
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      // Only the six main values are printed; the value and label arrays are left out.
      final ToStringBuilder builder = new ToStringBuilder(this);
      builder.append("listaDuplicados", this.listaDuplicados);
      builder.append("titulo", this.titulo);
      builder.append("idUsuario", this.idUsuario);
      builder.append("idODE", this.idODE);
      builder.append("retorno", this.retorno);
      builder.append("esDespublicado", this.esDespublicado);

      return builder.toString();
   }

   /**
    * Clears all eighteen fields, both the six values and their value and label arrays, unlike
    * reset, which clears only esDespublicado.
    */
   public void clean() {
      this.listaDuplicados = null;
      this.listaDuplicadosValueList = null;
      this.listaDuplicadosLabelList = null;

      this.titulo = null;
      this.tituloValueList = null;
      this.tituloLabelList = null;

      this.idUsuario = null;
      this.idUsuarioValueList = null;
      this.idUsuarioLabelList = null;

      this.idODE = null;
      this.idODEValueList = null;
      this.idODELabelList = null;

      this.retorno = null;
      this.retornoValueList = null;
      this.retornoLabelList = null;

      this.esDespublicado = null;
      this.esDespublicadoValueList = null;
      this.esDespublicadoLabelList = null;
   }

   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
      // Runs the Validator rules configured for this mapping; the result is returned unchanged
      // whether or not re-population happens.
      ActionErrors superActionErrors = super.validate(mapping, request);

      // On validation errors, repopulate the stored "form" bean from the request parameters
      if ((superActionErrors != null) && !superActionErrors.isEmpty()) {
         // The session attribute is checked first, so when both scopes hold a "form" bean the
         // session one is filled.
         Object bean = request.getSession().getAttribute("form");
         if (bean == null) {
            bean = request.getAttribute("form");
         }

         if (bean != null) {
            Map parameters = new java.util.HashMap();
            Enumeration paramNames = request.getParameterNames();

            while (paramNames.hasMoreElements()) {
               // String.valueOf turns each parameter-name element into a String before it is
               // checked.
               String name = String.valueOf(paramNames.nextElement());
               // Names with a class segment are skipped, so populate never resolves a property
               // path through getClass().
               if (referenciaClase(name)) {
                  continue;
               }
               // getParameter returns only the first value of a multi-valued parameter, so any
               // further values are not copied.
               String value = request.getParameter(name);
               parameters.put(name, value);
            }

            try {
               // BeanUtils.populate copies each name/value pair into the bean, converting values
               // to the property types. Failures are ignored, and the validation errors are still
               // returned.
               BeanUtils.populate(bean, parameters);
            } catch (Exception ex) {
               // do nothing if the re-population failed
            }
         }
      }

      return superActionErrors;
   }

   /**
    * Returns true when any segment of the parameter name, trimmed and ignoring case, equals class.
    * For example, class.loader splits into class and loader and returns true, a['Class'] yields a
    * segment Class and returns true, and titulo returns false.
    */
   private static boolean referenciaClase(String name) {
      // Splits on dot, square brackets, parentheses and both quote characters, which covers
      // nested, indexed and mapped property syntax.
      String[] partes = name.split("[.\\[\\]()'\"]");
      for (int i = 0; i < partes.length; i++) {
         if ("class".equalsIgnoreCase(partes[i].trim())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Label/value pair used to build select option lists.
    */
   public final static class LabelValue {
      private Object label = null;
      private Object value = null;

      public LabelValue(Object label, Object value) {
         this.label = label;
         this.value = value;
      }

      /**
       * Simple label getter
       * @return Object
       */
      public Object getLabel() {
         return this.label;
      }

      /**
       * Simple value getter
       * @return Object
       */
      public Object getValue() {
         return this.value;
      }

      /**
       * @return a String representation of this object.
       */
      public String toString() {
         // A pair with label A and value 1 prints as A=1; a null part prints as null.
         return label + "=" + value;
      }
   }
}
