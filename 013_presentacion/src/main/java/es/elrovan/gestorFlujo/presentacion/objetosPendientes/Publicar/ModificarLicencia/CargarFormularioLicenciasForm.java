package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Collection;

/**
 * Fields that cargarFormularioLicencias reads and fills. AgregarLicenciaSelectActionFormImpl and
 * ModificarLicenciaCUFormImpl are both passed to it, so both must implement this interface.
 * Licences and communities each have a Collection and an array accessor, and universal is held as
 * a String, not a boolean.
 */
public interface CargarFormularioLicenciasForm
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
     * Combo licencias
     */
    public void setLicencias(Collection licencias);

    /**
     * Combo licencias
     */
    public Collection getLicencias();

    /**
     * Combo licencias
     */
    public void setLicenciasAsArray(Object[] licencias);

    /**
     * Combo licencias
     */
    public Object[] getLicenciasAsArray();

    public void resetLicencias();

    /**
     * Identificador de ODE.
     */
    public void setIdODE(String idODE);

    /**
     * Identificador de ODE.
     */
    public String getIdODE();

    public void resetIdODE();

    /**
     * Indica si la licencia que se añade tiene que aplicar a todos los nodos
     */
    public void setUniversal(String universal);

    /**
     * Indica si la licencia que se añade tiene que aplicar a todos los nodos
     */
    public String getUniversal();

    public void resetUniversal();

    /**
     * Vocabulario comunidades
     */
    public void setComunidades(Collection comunidades);

    /**
     * Vocabulario comunidades
     */
    public Collection getComunidades();

    /**
     * Vocabulario comunidades
     */
    public void setComunidadesAsArray(Object[] comunidades);

    /**
     * Vocabulario comunidades
     */
    public Object[] getComunidadesAsArray();

    public void resetComunidades();

    /**
     * Descripción licencia actual
     */
    public void setTextoLicencia(String textoLicencia);

    /**
     * Descripción licencia actual
     */
    public String getTextoLicencia();

    public void resetTextoLicencia();
}
