package es.elrovan.gestorFlujo.presentacion.contenidoInapropiado;

import java.util.Collection;

/**
 * Contract implemented by ListarCIFormVerReporteFormImpl. It has the same report fields as the
 * publish and reject forms but no mensajeJsp. It adds the contenidos collection, which is also
 * available as an array. contenidos has its own value and label arrays and a backing list that
 * pairs them for option lists. Those arrays are built from a collection and two property names.
 */
public interface VerReporteContenidoInapForm {

    public void setEstado(String estado);

    public String getEstado();

    /**
     * Resets the estado property
     */
    public void resetEstado();

    public void setFecha_inactividad(String fecha_inactividad);

    public String getFecha_inactividad();

    /**
     * Resets the fecha_inactividad property
     */
    public void resetFecha_inactividad();

    public void setIdioma_cat(String idioma_cat);

    public String getIdioma_cat();

    /**
     * Resets the idioma_cat property
     */
    public void resetIdioma_cat();

    public void setEstado_ci(boolean estado_ci);

    public boolean isEstado_ci();

    /**
     * Resets the estado_ci property
     */
    public void resetEstado_ci();

    public void setIdOde(String idOde);

    public String getIdOde();

    /**
     * Resets the idOde property
     */
    public void resetIdOde();

    /**
     * Sets the list of contenidos
     */
    public void setContenidos(Collection contenidos);

    /**
     * Gets the list of contenidos
     */
    public Collection getContenidos();

    /**
     * Sets the array of contenidos
     */
    public void setContenidosAsArray(Object[] array);

    /**
     * Gets the array of contenidos
     */
    public Object[] getContenidosAsArray();

    /**
     * Resets the property contenidos
     */
    public void resetContenidos();

  	/**
  	 * Gets the label/value pairs for the contenidos Collection
  	 */
  	public Object[] getContenidosBackingList();

    /**
     * Builds the value and label arrays from the given items and property names
     */
    public void setContenidosBackingList(Collection theBackingList, String valueName, String labelName);

  	/**
  	 * Gets the array of values for the contenidos Collection
  	 */
    public Object[] getContenidosValueList();

  	/**
  	 * Sets the array of values for the contenidos Collection
  	 */
    public void setContenidosValueList(Object[] valueList);

  	/**
  	 * Gets the array of labels for the contenidos Collection
  	 */
    public Object[] getContenidosLabelList();

  	/**
  	 * Sets the array of labels for the contenidos Collection
  	 */
    public void setContenidosLabelList(Object[] labelList);

}
