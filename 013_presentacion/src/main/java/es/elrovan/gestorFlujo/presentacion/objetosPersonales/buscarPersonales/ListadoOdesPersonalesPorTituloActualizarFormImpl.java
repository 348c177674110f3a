package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

import java.io.Serializable;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean for starting a new version of an ODE from the personal ODEs found by title. Kept in the session as "form",
 * from where ActualizarOdeVersionadoCU copies espacioLibre and idODE.
 */
public class ListadoOdesPersonalesPorTituloActualizarFormImpl extends ValidatorForm implements Serializable
{
    private Long espacioLibre;

    private String idODE;

    public void setEspacioLibre(Long espacioLibre)
    {
        this.espacioLibre = espacioLibre;
    }

    public Long getEspacioLibre()
    {
        return espacioLibre;
    }

    public void setIdODE(String idODE)
    {
        this.idODE = idODE;
    }

    public String getIdODE()
    {
        return idODE;
    }
}
