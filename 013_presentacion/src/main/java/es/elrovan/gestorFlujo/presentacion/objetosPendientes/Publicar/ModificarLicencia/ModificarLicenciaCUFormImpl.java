package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import java.util.Arrays;
import java.util.Collection;

/**
 * Form bean of the entry to the licence page (ModificarLicenciaCU): the ODE and the licences and
 * communities loaded for it.
 */
public class ModificarLicenciaCUFormImpl
    extends org.apache.struts.validator.ValidatorForm
    implements java.io.Serializable, CargarFormularioLicenciasForm
{
    private String identificadorLicencia;

    public void setIdentificadorLicencia(String identificadorLicencia)
    {
        this.identificadorLicencia = identificadorLicencia;
    }

    public String getIdentificadorLicencia()
    {
        return this.identificadorLicencia;
    }

    public void resetIdentificadorLicencia()
    {
        this.identificadorLicencia = null;
    }

    private String idODE;

    public void setIdODE(String idODE)
    {
        this.idODE = idODE;
    }

    public String getIdODE()
    {
        return this.idODE;
    }

    public void resetIdODE()
    {
        this.idODE = null;
    }

    private String universal;

    public void setUniversal(String universal)
    {
        this.universal = universal;
    }

    public String getUniversal()
    {
        return this.universal;
    }

    public void resetUniversal()
    {
        this.universal = null;
    }

    private String textoLicencia;

    public void setTextoLicencia(String textoLicencia)
    {
        this.textoLicencia = textoLicencia;
    }

    public String getTextoLicencia()
    {
        return this.textoLicencia;
    }

    public void resetTextoLicencia()
    {
        this.textoLicencia = null;
    }

    private Collection licencias;

    public void setLicencias(Collection licencias)
    {
        this.licencias = licencias;
    }

    public Collection getLicencias()
    {
        return this.licencias;
    }

    public void setLicenciasAsArray(Object[] licencias)
    {
        this.licencias = (licencias == null) ? null : Arrays.asList(licencias);
    }

    public Object[] getLicenciasAsArray()
    {
        return (licencias == null) ? null : licencias.toArray();
    }

    public void resetLicencias()
    {
        this.licencias = null;
    }

    private Collection comunidades;

    public void setComunidades(Collection comunidades)
    {
        this.comunidades = comunidades;
    }

    public Collection getComunidades()
    {
        return this.comunidades;
    }

    public void setComunidadesAsArray(Object[] comunidades)
    {
        this.comunidades = (comunidades == null) ? null : Arrays.asList(comunidades);
    }

    public Object[] getComunidadesAsArray()
    {
        return (comunidades == null) ? null : comunidades.toArray();
    }

    public void resetComunidades()
    {
        this.comunidades = null;
    }
}
