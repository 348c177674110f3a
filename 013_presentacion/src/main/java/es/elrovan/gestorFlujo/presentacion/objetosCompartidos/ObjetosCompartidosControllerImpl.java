package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

import es.elrovan.gestorFlujo.presentacion.objetosPersonales.TransicionConTamainoVO;
import es.elrovan.publicacion.negocio.servicios.TransicionVO;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Searches the shared ODEs.
 */
public class ObjetosCompartidosControllerImpl extends ObjetosCompartidosController
{
    /**
     * Takes the form's search text and lists the shared ODEs whose title holds it in the request
     * attribute "odesCompartidos", as TransicionConTamainoVO.
     */
    public void getTextoBusqueda(
        ActionMapping mapping,
        GetTextoBusquedaForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String texto = form.getTextoBusqueda() == null ? "" : form.getTextoBusqueda().trim();
        form.setTextoBusqueda(texto);
        List odes = new ArrayList();
        TransicionVO[] encontrados = this.getSrvPublicacionService().obtenerODEsCompartidos(texto);
        for (int i = 0; i < encontrados.length; i++)
        {
            odes.add(this.getBeanMapper().map(encontrados[i], TransicionConTamainoVO.class));
        }
        request.setAttribute("odesCompartidos", odes);
    }
}
