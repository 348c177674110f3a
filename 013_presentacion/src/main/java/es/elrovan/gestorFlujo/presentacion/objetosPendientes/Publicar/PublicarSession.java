package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar;

import java.io.Serializable;
import java.util.Collection;

/**
 * Session state of the publication of a pending ODE ("publicarSession"): the licence and the
 * communities chosen for it before it is published.
 */
public class PublicarSession implements Serializable
{
    private String identificadorLicencia;

    private String textoLicencia;

    private String universal;

    private Collection comunidadesSeleccionadas;

    public String getIdentificadorLicencia()
    {
        return identificadorLicencia;
    }

    public void setIdentificadorLicencia(String identificadorLicencia)
    {
        this.identificadorLicencia = identificadorLicencia;
    }

    public String getTextoLicencia()
    {
        return textoLicencia;
    }

    public void setTextoLicencia(String textoLicencia)
    {
        this.textoLicencia = textoLicencia;
    }

    public String getUniversal()
    {
        return universal;
    }

    public void setUniversal(String universal)
    {
        this.universal = universal;
    }

    public Collection getComunidadesSeleccionadas()
    {
        return comunidadesSeleccionadas;
    }

    public void setComunidadesSeleccionadas(Collection comunidadesSeleccionadas)
    {
        this.comunidadesSeleccionadas = comunidadesSeleccionadas;
    }
}
