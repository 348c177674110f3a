package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Shares and unshares ODEs from an album's page and sends the user back to the page they came
 * from.
 */
public class ListarAlbumControllerImpl extends ListarAlbumController
{
    /**
     * Shares the form's ODE when compartidoSN is "S" and unshares it otherwise. A refusal of the
     * publication service is saved as an error message for the page.
     */
    public void compartirDescompartirODE(
        ActionMapping mapping,
        CompartirDescompartirODEForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        boolean compartir = "S".equals(form.getCompartidoSN());
        try
        {
            if (compartir)
            {
                this.getSrvPublicacionService().compartirODE(form.getIdODE());
            }
            else
            {
                this.getSrvPublicacionService().descompartirODE(form.getIdODE());
            }
            this.saveSuccessMessage(request,
                compartir ? "listarAlbum.compartido" : "listarAlbum.descompartido",
                new String[] {form.getIdODE()});
        }
        catch (RemoteException e)
        {
            this.saveErrorMessage(request, "listarAlbum.error", new String[] {e.getMessage()});
        }
    }

    /**
     * "odesPorAlbum" when the user came from an album's page, as the session keeps it, and
     * "objetosPersonales" otherwise.
     */
    public String comprobarOrigen(
        ActionMapping mapping,
        ComprobarOrigenForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String origen = this.getObjetosPersonalesSession(request).getOrigen();
        return "odesPorAlbum".equals(origen) ? origen : "objetosPersonales";
    }
}
