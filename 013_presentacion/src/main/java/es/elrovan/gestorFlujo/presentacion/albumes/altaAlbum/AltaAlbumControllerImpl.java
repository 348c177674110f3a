package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

import es.elrovan.publicacion.negocio.servicios.ResultadoOperacionAlbumVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Creates albums through the album service.
 */
public class AltaAlbumControllerImpl extends AltaAlbumController
{
    /**
     * Creates the album of the form's title and description for the form's user (the signed-in
     * user when the form names none). The form's exitoFracaso and texto tell the outcome, and a
     * success or error message is saved for the page.
     */
    public ResultadoOperacionAlbumVO crearAlbum(
        ActionMapping mapping,
        CrearAlbumForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String idUsuario = form.getIdUsuario();
        if (idUsuario == null || idUsuario.length() == 0)
        {
            idUsuario = request.getRemoteUser();
        }
        ResultadoOperacionAlbumVO resultado = this.getSrvAlbumService().crearAlbum(
            idUsuario, form.getTitulo().trim(), form.getDescripcion());
        boolean correcto = ResultadoOperacionAlbumVO.CORRECTO.equals(resultado.getCodigo());
        form.setExitoFracaso(Boolean.valueOf(correcto));
        form.setTexto(resultado.getDescripcion());
        if (correcto)
        {
            this.saveSuccessMessage(request, "altaAlbum.exito", new String[] {form.getTitulo()});
        }
        else
        {
            this.saveErrorMessage(request, "altaAlbum.error", new String[] {resultado.getDescripcion()});
        }
        return resultado;
    }

    /**
     * The page the user came from, as the session keeps it; the personal objects when unknown.
     */
    public String comprobarOrigen(
        ActionMapping mapping,
        ComprobarOrigenForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String origen = this.getObjetosPersonalesSession(request).getOrigen();
        return origen != null ? origen : "objetosPersonales";
    }
}
