package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

/**
 * Contract for the form used by the actualizarODE step of the controller. It holds the uploaded
 * file, the ODE identifier and free space going in, and the outcome flag and message coming back.
 * Each field has a setter, a getter and a reset that clears it.
 */
public interface ActualizarODEForm
{

    /**
     * Set the value of the <code>resultadoCorrecto</code> field.
     * @param resultadoCorrecto
     */
    public void setResultadoCorrecto(
            Boolean resultadoCorrecto );

    /**
     * Gets the value of the <code>resultadoCorrecto</code> field.
     * @return Boolean
     */
    public Boolean getResultadoCorrecto();

    /**
     * Reset the value of the <code>resultadoCorrecto</code> field.
     */
    public void resetResultadoCorrecto();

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
     * Set the value of the <code>ficheroODE</code> field.
     * @param ficheroODE
     */
    public void setFicheroODE(
            org.apache.struts.upload.FormFile ficheroODE );

    /**
     * Gets the value of the <code>ficheroODE</code> field.
     * @return FormFile
     */
    public org.apache.struts.upload.FormFile getFicheroODE();

    /**
     * Reset the value of the <code>ficheroODE</code> field.
     */
    public void resetFicheroODE();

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

    /**
     * Set the value of the <code>mensaje</code> field.
     * @param mensaje
     */
    public void setMensaje(
            String mensaje );

    /**
     * Gets the value of the <code>mensaje</code> field.
     * @return String
     */
    public String getMensaje();

    /**
     * Reset the value of the <code>mensaje</code> field.
     */
    public void resetMensaje();

}
