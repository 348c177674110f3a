/*
 * A Struts ValidatorForm that carries five request values (fecha_inactividad, estado, idioma_cat,
 * the boolean estado_ci and idOde) and a contenidos collection, each with a getter, a setter and a
 * reset method. Each property also has a pair of parallel value and label arrays. setXBackingList
 * fills them by reading two named bean properties from each item of a collection, and
 * getXBackingList later zips them into LabelValue pairs. Struts calls reset before copying request
 * parameters in and validate afterwards; when validation fails, validate copies the request
 * parameters onto the object stored under the attribute "form" in the session or the request.
 * clean empties every value and array at once.
 */
package es.elrovan.gestorFlujo.presentacion.contenidoInapropiado;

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
 * Struts and BeanUtils reach the properties by name through the getters and setters, so renaming
 * an accessor changes which request parameter or bean property maps to it.
 */
public class ListarCIFormVerReporteFormImpl
extends ValidatorForm
implements Serializable , VerReporteContenidoInapForm {

    /**
     * Each value field is followed by its value and label arrays; the arrays are touched only by
     * that property's list accessors and backing-list methods, by clean, and, for contenidos
     * alone, by reset.
     */
    private String fecha_inactividad;
    private Object[] fecha_inactividadValueList;
    private Object[] fecha_inactividadLabelList;

    private String estado;
    private Object[] estadoValueList;
    private Object[] estadoLabelList;

    private String idioma_cat;
    private Object[] idioma_catValueList;
    private Object[] idioma_catLabelList;

    /**
     * A primitive boolean, so reset forces it to false before each population: an unchecked
     * checkbox sends no parameter and would otherwise keep its earlier value.
     */
    private boolean estado_ci;
    private Object[] estado_ciValueList;
    private Object[] estado_ciLabelList;

    private String idOde;
    private Object[] idOdeValueList;
    private Object[] idOdeLabelList;

    /**
     * A raw Collection; setContenidosAsArray and getContenidosAsArray convert it to and from an
     * Object array.
     */
    private Collection contenidos;
    private Object[] contenidosValueList;
    private Object[] contenidosLabelList;

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetFecha_inactividad()
     */
    public void resetFecha_inactividad(){
        this.fecha_inactividad = null;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setFecha_inactividad(String)
     */
    public void setFecha_inactividad(String fecha_inactividad){
        this.fecha_inactividad = fecha_inactividad;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getFecha_inactividad()
     */
    public String getFecha_inactividad(){
        return this.fecha_inactividad;
    }

    /**
     * Pairs the label and value arrays by index into LabelValue objects. A null or empty value
     * array is returned as is, so callers get null or a zero-length array instead of pairs. A
     * missing or empty label array falls back to the values, giving value=value pairs, and unequal
     * lengths are cut to the shorter one. Example: values [A, B, C] with labels [x, y] yield two
     * pairs, x=A and y=B.
     */
    public Object[] getFecha_inactividadBackingList(){
        Object[] valueList = this.fecha_inactividadValueList;
        Object[] labelList = this.fecha_inactividadLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }

    /**
     * These return and store the array references directly; filling them by hand bypasses
     * setFecha_inactividadBackingList, so value and label arrays of different lengths can occur
     * and are then cut by the backing-list getter.
     */
    public Object[] getFecha_inactividadValueList(){ return fecha_inactividadValueList; }

    public void setFecha_inactividadValueList(Object[] valueList){ this.fecha_inactividadValueList = valueList; }

    public Object[] getFecha_inactividadLabelList(){ return fecha_inactividadLabelList; }

    public void setFecha_inactividadLabelList(Object[] labelList){ this.fecha_inactividadLabelList = labelList; }

    /**
     * Rebuilds both arrays from a collection of beans. For each item, in iteration order,
     * PropertyUtils reads the property named valueName into the value array and labelName into the
     * label array at the same index, so the two stay aligned. A null collection leaves both arrays
     * null, and an empty one leaves two zero-length arrays.
     */
    public void setFecha_inactividadBackingList(Collection fecha_inactividadList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setFecha_inactividadBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.fecha_inactividadValueList = null;
        this.fecha_inactividadLabelList = null;
        if ( fecha_inactividadList == null )
        { return; }
        // Build internal property arrays
        this.fecha_inactividadValueList = new Object[fecha_inactividadList.size()];
        this.fecha_inactividadLabelList = new Object[fecha_inactividadList.size()];
        // Any failure while reading a property, such as a name the item lacks, is rethrown as an
        // unchecked RuntimeException. The arrays then stay allocated, with only the slots before
        // the failing item filled.
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = fecha_inactividadList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.fecha_inactividadValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.fecha_inactividadLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setFecha_inactividadBackingList encountered an exception", e );
        }
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetEstado()
     */
    public void resetEstado(){
        this.estado = null;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setEstado(String)
     */
    public void setEstado(String estado){
        this.estado = estado;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getEstado()
     */
    public String getEstado(){
        return this.estado;
    }

    /**
     * Same pairing rules as getFecha_inactividadBackingList, applied to the estado arrays.
     */
    public Object[] getEstadoBackingList(){
        Object[] valueList = this.estadoValueList;
        Object[] labelList = this.estadoLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }

    public Object[] getEstadoValueList(){ return estadoValueList; }

    public void setEstadoValueList(Object[] valueList){ this.estadoValueList = valueList; }

    public Object[] getEstadoLabelList(){ return estadoLabelList; }

    public void setEstadoLabelList(Object[] labelList){ this.estadoLabelList = labelList; }

    /**
     * Same rules as setFecha_inactividadBackingList: both property names must be non-null, and a
     * null collection leaves both estado arrays null.
     */
    public void setEstadoBackingList(Collection estadoList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setEstadoBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.estadoValueList = null;
        this.estadoLabelList = null;
        if ( estadoList == null )
        { return; }
        // Build internal property arrays
        this.estadoValueList = new Object[estadoList.size()];
        this.estadoLabelList = new Object[estadoList.size()];
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = estadoList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.estadoValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.estadoLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setEstadoBackingList encountered an exception", e );
        }
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetIdioma_cat()
     */
    public void resetIdioma_cat(){
        this.idioma_cat = null;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setIdioma_cat(String)
     */
    public void setIdioma_cat(String idioma_cat){
        this.idioma_cat = idioma_cat;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getIdioma_cat()
     */
    public String getIdioma_cat(){
        return this.idioma_cat;
    }

    /**
     * Same pairing rules as the other backing-list getters, applied to the idioma_cat arrays.
     */
    public Object[] getIdioma_catBackingList(){
        Object[] valueList = this.idioma_catValueList;
        Object[] labelList = this.idioma_catLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }

    public Object[] getIdioma_catValueList(){ return idioma_catValueList; }

    public void setIdioma_catValueList(Object[] valueList){ this.idioma_catValueList = valueList; }

    public Object[] getIdioma_catLabelList(){ return idioma_catLabelList; }

    public void setIdioma_catLabelList(Object[] labelList){ this.idioma_catLabelList = labelList; }

    /**
     * Same rules as the other backing-list builders, filling the idioma_cat arrays.
     */
    public void setIdioma_catBackingList(Collection idioma_catList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setIdioma_catBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.idioma_catValueList = null;
        this.idioma_catLabelList = null;
        if ( idioma_catList == null )
        { return; }
        // Build internal property arrays
        this.idioma_catValueList = new Object[idioma_catList.size()];
        this.idioma_catLabelList = new Object[idioma_catList.size()];
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = idioma_catList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.idioma_catValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.idioma_catLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setIdioma_catBackingList encountered an exception", e );
        }
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetEstado_ci()
     */
    public void resetEstado_ci(){
        // Being primitive, estado_ci resets to false instead of null.
        this.estado_ci = false;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setEstado_ci(boolean)
     */
    public void setEstado_ci(boolean estado_ci){
        this.estado_ci = estado_ci;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#isEstado_ci()
     */
    public boolean isEstado_ci(){
        return this.estado_ci;
    }

    /**
     * estado_ci itself is a boolean, but its value and label arrays are plain Object arrays that
     * are filled and paired like the others.
     */
    public Object[] getEstado_ciBackingList(){
        Object[] valueList = this.estado_ciValueList;
        Object[] labelList = this.estado_ciLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }

    public Object[] getEstado_ciValueList(){ return estado_ciValueList; }

    public void setEstado_ciValueList(Object[] valueList){ this.estado_ciValueList = valueList; }

    public Object[] getEstado_ciLabelList(){ return estado_ciLabelList; }

    public void setEstado_ciLabelList(Object[] labelList){ this.estado_ciLabelList = labelList; }

    /**
     * Same rules as the other backing-list builders, filling the estado_ci arrays.
     */
    public void setEstado_ciBackingList(Collection estado_ciList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setEstado_ciBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.estado_ciValueList = null;
        this.estado_ciLabelList = null;
        if ( estado_ciList == null )
        { return; }
        // Build internal property arrays
        this.estado_ciValueList = new Object[estado_ciList.size()];
        this.estado_ciLabelList = new Object[estado_ciList.size()];
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = estado_ciList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.estado_ciValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.estado_ciLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setEstado_ciBackingList encountered an exception", e );
        }
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetIdOde()
     */
    public void resetIdOde(){
        this.idOde = null;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setIdOde(String)
     */
    public void setIdOde(String idOde){
        this.idOde = idOde;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getIdOde()
     */
    public String getIdOde(){
        return this.idOde;
    }

    /**
     * Same pairing rules as the other backing-list getters, applied to the idOde arrays.
     */
    public Object[] getIdOdeBackingList(){
        Object[] valueList = this.idOdeValueList;
        Object[] labelList = this.idOdeLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }

    public Object[] getIdOdeValueList(){ return idOdeValueList; }

    public void setIdOdeValueList(Object[] valueList){ this.idOdeValueList = valueList; }

    public Object[] getIdOdeLabelList(){ return idOdeLabelList; }

    public void setIdOdeLabelList(Object[] labelList){ this.idOdeLabelList = labelList; }

    /**
     * Same rules as the other backing-list builders, filling the idOde arrays.
     */
    public void setIdOdeBackingList(Collection idOdeList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setIdOdeBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.idOdeValueList = null;
        this.idOdeLabelList = null;
        if ( idOdeList == null )
        { return; }
        // Build internal property arrays
        this.idOdeValueList = new Object[idOdeList.size()];
        this.idOdeLabelList = new Object[idOdeList.size()];
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = idOdeList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.idOdeValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.idOdeLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setIdOdeBackingList encountered an exception", e );
        }
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#resetContenidos()
     */
    public void resetContenidos(){
        this.contenidos = null;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setContenidos(Collection)
     */
    public void setContenidos(Collection contenidos){
        this.contenidos = contenidos;
    }

    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getContenidos()
     */
    public Collection getContenidos(){
        return this.contenidos;
    }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setContenidosAsArray(Object[])
     */
    public void setContenidosAsArray(Object[] array){
        // A null array gives a null collection, not an empty one. Arrays.asList wraps the array in
        // a fixed-size list backed by it, so later writes to the caller's array show through
        // getContenidos, and adding to or removing from that collection throws
        // UnsupportedOperationException.
        this.contenidos = array == null ? null : Arrays.asList(array);
    }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getContenidosAsArray()
     */
    public Object[] getContenidosAsArray(){
        // toArray builds a new array on each call; a null collection gives null, not an empty
        // array.
        return contenidos == null ? null : contenidos.toArray();
    }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getContenidosBackingList()
     */
    public Object[] getContenidosBackingList(){
        // After reset, both contenidos arrays are zero-length, so this returns an empty array
        // instead of null until setContenidosBackingList or the value-list setter fills them;
        // after clean it returns null.
        Object[] valueList = this.contenidosValueList;
        Object[] labelList = this.contenidosLabelList;
        if (valueList == null || valueList.length == 0)
        { return valueList; }
        if (labelList == null || labelList.length == 0)
        { labelList = valueList; }
        int min = Math.min(labelList.length, valueList.length);
        Object[] result = new Object[min];
        for (int i = 0; i < min; i++){
            result[i] = new LabelValue(labelList[i], valueList[i]);
        }
        return result;
    }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getContenidosValueList()
     */
    public Object[] getContenidosValueList(){ return contenidosValueList; }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setContenidosValueList(Object[])
     */
    public void setContenidosValueList(Object[] valueList){ this.contenidosValueList = valueList; }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#getContenidosLabelList()
     */
    public Object[] getContenidosLabelList(){ return contenidosLabelList; }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setContenidosLabelList(Object[])
     */
    public void setContenidosLabelList(Object[] labelList){ this.contenidosLabelList = labelList; }
    /**
     * @see es.elrovan.gestorFlujo.presentacion.contenidoInapropiado.VerReporteContenidoInapForm#setContenidosBackingList(Collection, String, String)
     */
    public void setContenidosBackingList(Collection contenidosList, String valueName, String labelName) {
        // Reject invalid argument combinations
        if ( valueName == null || labelName == null ) {
            // Same rules as the other backing-list builders, here for the contenidos arrays. A
            // later call to reset replaces both arrays with empty ones.
            throw new IllegalArgumentException
            ( "ListarCIFormVerReporteFormImpl.setContenidosBackingList requires non-null property arguments" );
        }
        // Initialize internal properties
        this.contenidosValueList = null;
        this.contenidosLabelList = null;
        if ( contenidosList == null )
        { return; }
        // Build internal property arrays
        this.contenidosValueList = new Object[contenidosList.size()];
        this.contenidosLabelList = new Object[contenidosList.size()];
        try {
            // Iterate through list of backing objects
            int i = 0;
            for ( Iterator iter = contenidosList.iterator(); iter.hasNext(); i++ ) {
                Object item = iter.next();
                // Collect value and label from this element
                this.contenidosValueList[i] = PropertyUtils.getProperty(item, valueName);
                this.contenidosLabelList[i] = PropertyUtils.getProperty(item, labelName);
            }
        }
        catch ( Exception e ) {
            throw new RuntimeException( "ListarCIFormVerReporteFormImpl.setContenidosBackingList encountered an exception", e );
        }
    }
	/**
	 * Resets the checkbox and multi-valued properties before the request is populated
	 * 
	 */
	public void reset( ActionMapping mapping, HttpServletRequest request ) {
        // Only estado_ci and the contenidos group are reset. The String values and the other
        // backing arrays keep whatever the object held, so on a form instance reused across
        // requests they carry over unless a parameter overwrites them.
        this.estado_ci = false;
        this.contenidos = null;
        // Empty arrays rather than null, unlike clean, so getContenidosBackingList returns a
        // zero-length array after reset.
        this.contenidosValueList = new Object[0];
        this.contenidosLabelList = new Object[0];
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	    // Only the six form values are printed; the value and label arrays are left out.
	    ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("fecha_inactividad", fecha_inactividad);
        builder.append("estado", estado);
        builder.append("idioma_cat", idioma_cat);
        builder.append("estado_ci", estado_ci);
        builder.append("idOde", idOde);
        builder.append("contenidos", contenidos);
        return builder.toString();
	}

    /**
     * Clears all form values and backing lists
     */
    public void clean(){
        // Every value and both of its arrays go back to null, and estado_ci goes back to false;
        // unlike reset, the contenidos arrays end up null, not empty.
        this.fecha_inactividad = null;
        this.fecha_inactividadValueList = null;
        this.fecha_inactividadLabelList = null;

        this.estado = null;
        this.estadoValueList = null;
        this.estadoLabelList = null;

        this.idioma_cat = null;
        this.idioma_catValueList = null;
        this.idioma_catLabelList = null;

        this.estado_ci = false;
        this.estado_ciValueList = null;
        this.estado_ciLabelList = null;

        this.idOde = null;
        this.idOdeValueList = null;
        this.idOdeLabelList = null;

        this.contenidos = null;
        this.contenidosValueList = null;
        this.contenidosLabelList = null;

    }


    /*
     * Inner class: capsule class to transport labels and values separately, used
    * by the backing list methods.
     */
    public static final class LabelValue {
        // Member variables
        private Object label = null;
        private Object value = null;
        // Accessor methods
        public Object getLabel() { return this.label; }
        public Object getValue() { return this.value; }
        // toString() Method
        public String toString(){ return label + "=" + value; }
        // Constructor
        public LabelValue( Object label, Object value ) {
            // Stores the references as given. Neither argument is checked, so either may be null,
            // and toString then prints null on that side of the equals sign.
            this.label = label; this.value = value;
        }
    }

    /**
     * Runs the Validator rules through super.validate. Only when they report errors does it copy
     * the request's parameters onto another form object; it then returns the same errors
     * unchanged, including null. That object is looked up under the attribute name "form", first
     * in the session and then in the request; if neither holds one, nothing is copied.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (errors != null && !errors.isEmpty()) {
            // repopulate the form
            Object sessionForm = request.getSession().getAttribute("form");
            if (sessionForm == null)
                sessionForm = request.getAttribute("form");
            if (sessionForm != null) {
                // Each parameter contributes only its first value, because getParameter is used.
                // Names with any path segment equal to class are dropped before BeanUtils sees
                // them.
                Map parameters = new HashMap();
                for(Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
                    String key = String.valueOf(names.nextElement());
                    if (referencesClassProperty(key))
                        continue;
                    parameters.put(key, request.getParameter(key));
                }
                try {
                    // BeanUtils.populate sets each matching property on the stored form by name,
                    // converting the String values to the property types.
                    BeanUtils.populate(sessionForm, parameters);
                }
                catch (Exception e) {
                    // population errors are ignored; the validation errors are returned anyway
                }
            }
        }
        return errors;
    }

    /**
     * Splits the name at dots, brackets, parentheses and single or double quotes, and returns true
     * if any trimmed piece equals class in any letter case. Example: "contenidos[0].class.x"
     * splits into contenidos, 0, an empty piece, class and x, so it returns true. "Class" alone
     * also returns true, while "clase" or "idOde" return false.
     */
    private static boolean referencesClassProperty(String name) {
        String[] parts = name.split("[\\.\\[\\]\\(\\)'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim()))
                return true;
        }
        return false;
    }
}
