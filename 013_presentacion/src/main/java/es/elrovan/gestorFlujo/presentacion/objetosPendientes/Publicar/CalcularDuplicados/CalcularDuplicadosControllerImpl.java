package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

import es.elrovan.publicacion.negocio.servicios.DuplicadoVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Finds the ODEs that look like duplicates of one about to be published, and keeps them in the
 * DuplicadosSession with the page to return to.
 */
public class CalcularDuplicadosControllerImpl extends CalcularDuplicadosController
{
    /**
     * Asks the publication service for the ODEs like the form's one and keeps them in the session
     * as OdeDuplicado, with the form's retorno.
     */
    public void calcularDuplicados(
        ActionMapping mapping,
        CalcularDuplicadosForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        DuplicadoVO[] duplicados = this.getSrvPublicacionService().calcularDuplicados(form.getIdODE());
        List lista = new ArrayList();
        for (int i = 0; i < duplicados.length; i++)
        {
            lista.add(this.getBeanMapper().map(duplicados[i], OdeDuplicado.class));
        }
        DuplicadosSession sesion = this.getDuplicadosSession(request);
        sesion.setListaDuplicados(lista);
        sesion.setRetorno(form.getRetorno());
    }

    /**
     * Puts the duplicates kept in the session on the form.
     */
    public void cargarDuplicados(
        ActionMapping mapping,
        CargarDuplicadosForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        form.setListaDuplicados(this.getDuplicadosSession(request).getListaDuplicados());
    }

    /**
     * Whether the last calculation found any duplicate.
     */
    public Boolean existenDuplicados(
        ActionMapping mapping,
        ExistenDuplicadosForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        Collection lista = this.getDuplicadosSession(request).getListaDuplicados();
        return Boolean.valueOf(lista != null && !lista.isEmpty());
    }

    /**
     * The page to return to, as given to the last calculation.
     */
    public String comprobarOrigen(
        ActionMapping mapping,
        ComprobarOrigenForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        return this.getDuplicadosSession(request).getRetorno();
    }
}
