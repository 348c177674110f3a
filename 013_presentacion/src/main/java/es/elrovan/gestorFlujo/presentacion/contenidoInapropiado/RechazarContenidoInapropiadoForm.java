package es.elrovan.gestorFlujo.presentacion.contenidoInapropiado;

/**
 * Contract for the reject form. It holds a message for the page plus the report fields. estado_ci
 * is a boolean read through isEstado_ci, and the other properties are Strings.
 */
public interface RechazarContenidoInapropiadoForm {

    public void setMensajeJsp(String mensajeJsp);

    public String getMensajeJsp();

    /**
     * Resets the mensajeJsp property
     */
    public void resetMensajeJsp();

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

}
