package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

import java.io.Serializable;
import java.util.Collection;

/**
 * Session state of the duplicates check ("duplicadosSession"): the ODEs found to be like the one
 * being published, and the page to return to.
 */
public class DuplicadosSession implements Serializable
{
    private Collection listaDuplicados;

    private String retorno;

    public Collection getListaDuplicados()
    {
        return listaDuplicados;
    }

    public void setListaDuplicados(Collection listaDuplicados)
    {
        this.listaDuplicados = listaDuplicados;
    }

    public String getRetorno()
    {
        return retorno;
    }

    public void setRetorno(String retorno)
    {
        this.retorno = retorno;
    }
}
