package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

/**
 * Contract for the form that cargarFormularioActualizacion fills. It carries only espacioLibre and
 * idODE, each with setter, getter and reset.
 */
public interface CargarFormularioActualizacionForm
{

    /**
     * Set the value of the <code>espacioLibre</code> field.
     * @param espacioLibre
     */
    public void setEspacioLibre(
            Long espacioLibre );

    /**
     * Gets the value of the <code>espacioLibre</code> field.
     * @return Long
     */
    public Long getEspacioLibre();

    /**
     * Reset the value of the <code>espacioLibre</code> field.
     */
    public void resetEspacioLibre();

    /**
     * Set the value of the <code>idODE</code> field.
     * @param idODE
     */
    public void setIdODE(
            String idODE );

    /**
     * Gets the value of the <code>idODE</code> field.
     * @return String
     */
    public String getIdODE();

    /**
     * Reset the value of the <code>idODE</code> field.
     */
    public void resetIdODE();

}
