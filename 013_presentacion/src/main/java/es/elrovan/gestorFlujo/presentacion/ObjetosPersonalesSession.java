package es.elrovan.gestorFlujo.presentacion;

import java.io.Serializable;

/**
 * Session state of the personal objects pages ("objetosPersonalesSession"): the page the user
 * came from ("odesPorAlbum" for an album's page, "objetosPersonales" for the personal objects),
 * which the controllers read to send the user back there.
 */
public class ObjetosPersonalesSession implements Serializable
{
    private String origen;

    public String getOrigen()
    {
        return origen;
    }

    public void setOrigen(String origen)
    {
        this.origen = origen;
    }
}
