/*
 * Declares the form data that the controller's consolidaLicencias reads: the licence identifier,
 * the selected communities, the universal flag and the licence text. AgregarLicenciaSelectAction
 * passes its AgregarLicenciaSelectActionFormImpl where this type is expected, so that form
 * implements it.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Collection;

public interface ConsolidaLicenciasForm
{

    /**
     * Identificador de la licencia
     */
    public void setIdentificadorLicencia(String identificadorLicencia);

    /**
     * Identificador de la licencia
     */
    public String getIdentificadorLicencia();

    public void resetIdentificadorLicencia();

    /**
     * Comunidades seleccionadas
     */
    public void setComunidadesSeleccionadas(Collection comunidadesSeleccionadas);

    /**
     * Comunidades seleccionadas
     */
    public Collection getComunidadesSeleccionadas();

    /**
     * Comunidades seleccionadas
     */
    public void setComunidadesSeleccionadasAsArray(Object[] comunidadesSeleccionadas);

    /**
     * Comunidades seleccionadas
     */
    public Object[] getComunidadesSeleccionadasAsArray();

    public void resetComunidadesSeleccionadas();

    /**
     * The backing list is kept apart from the chosen values, and separate value and label arrays
     * are also held.
     */
    public Object[] getComunidadesSeleccionadasBackingList();

    /**
     * Takes a source collection plus the names of the properties to read as each option's value
     * and label.
     */
    public void setComunidadesSeleccionadasBackingList(
        Collection backingList,
        String valueProperty,
        String labelProperty);

    public Object[] getComunidadesSeleccionadasValueList();

    public void setComunidadesSeleccionadasValueList(Object[] valueList);

    public Object[] getComunidadesSeleccionadasLabelList();

    public void setComunidadesSeleccionadasLabelList(Object[] labelList);

    /**
     * Si la licencia aplica universalmente
     */
    public void setUniversal(String universal);

    /**
     * Si la licencia aplica universalmente
     */
    public String getUniversal();

    public void resetUniversal();

    /**
     * Descripción de la licencia
     */
    public void setTextoLicencia(String textoLicencia);

    /**
     * Descripción de la licencia
     */
    public String getTextoLicencia();

    public void resetTextoLicencia();
}
