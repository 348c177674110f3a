package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Collection;

/**
 * Fields that selectAction reads. Its string result is compared with "Cancelar", "Aceptar" and
 * "actionComboSubmit"; any other value, including null, reloads the form.
 */
public interface SelectActionForm
{

    /**
     * Identificador de la licencia a modificar
     */
    public void setIdentificadorLicencia(String identificadorLicencia);

    /**
     * Identificador de la licencia a modificar
     */
    public String getIdentificadorLicencia();

    public void resetIdentificadorLicencia();

    /**
     * Action submit (Aceptar o Cancelar)
     */
    public void setActionSubmit(String actionSubmit);

    /**
     * Action submit (Aceptar o Cancelar)
     */
    public String getActionSubmit();

    /**
     * Per the comments, actionSubmit carries the Aceptar or Cancelar label. The combo submit is
     * carried separately, in actionCombo.
     */
    public void resetActionSubmit();

    /**
     *               Comunidades seleccionadas.
     */
    public void setComunidadesSeleccionadas(Collection comunidadesSeleccionadas);

    /**
     *               Comunidades seleccionadas.
     */
    public Collection getComunidadesSeleccionadas();

    /**
     *               Comunidades seleccionadas.
     */
    public void setComunidadesSeleccionadasAsArray(Object[] comunidadesSeleccionadas);

    /**
     *               Comunidades seleccionadas.
     */
    public Object[] getComunidadesSeleccionadasAsArray();

    public void resetComunidadesSeleccionadas();

    /**
     * The selected communities can be read as a collection, as an array, or as backing, value and
     * label lists.
     */
    public Object[] getComunidadesSeleccionadasBackingList();

    public void setComunidadesSeleccionadasBackingList(
        Collection backingList,
        String valueProperty,
        String labelProperty);

    public Object[] getComunidadesSeleccionadasValueList();

    public void setComunidadesSeleccionadasValueList(Object[] valueList);

    public Object[] getComunidadesSeleccionadasLabelList();

    public void setComunidadesSeleccionadasLabelList(Object[] labelList);

    /**
     *               Identificador de la acción combo (actionComboSubmit).
     */
    public void setActionCombo(String actionCombo);

    /**
     *               Identificador de la acción combo (actionComboSubmit).
     */
    public String getActionCombo();

    public void resetActionCombo();

    /**
     *               Si la licencia es universal.
     */
    public void setUniversal(String universal);

    /**
     *               Si la licencia es universal.
     */
    public String getUniversal();

    public void resetUniversal();

    /**
     *  Texto de la licencia
     */
    public void setTextoLicencia(String textoLicencia);

    /**
     *  Texto de la licencia
     */
    public String getTextoLicencia();

    public void resetTextoLicencia();
}
