package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Uploads a new version of a personal ODE through the publication service, within the user's
 * free space.
 */
public class ActualizarOdeVersionadoControllerImpl extends ActualizarOdeVersionadoController
{
    /**
     * Checks the ODE and free space that the action carried over onto the file selection form:
     * an error message with no ODE, a warning with no free space left.
     */
    public void cargarFormularioActualizacion(
        ActionMapping mapping,
        CargarFormularioActualizacionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        if (form.getIdODE() == null || form.getIdODE().length() == 0)
        {
            this.saveErrorMessage(request, "actualizarOdeVersionado.sinOde");
        }
        else if (form.getEspacioLibre() == null || form.getEspacioLibre().longValue() <= 0)
        {
            this.saveWarningMessage(request, "actualizarOdeVersionado.sinEspacio", new String[] {form.getIdODE()});
        }
    }

    /**
     * The button pressed on the file selection page.
     */
    public String selectAction(
        ActionMapping mapping,
        SelectActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        return form.getAction();
    }

    /**
     * Sends the chosen file as the ODE's new version when it is not empty and fits in the free
     * space, which then shrinks by its size. resultadoCorrecto and mensaje tell the outcome.
     */
    public void actualizarODE(
        ActionMapping mapping,
        ActualizarODEForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        FormFile fichero = form.getFicheroODE();
        Long espacioLibre = form.getEspacioLibre();
        if (fichero == null || fichero.getFileSize() == 0)
        {
            form.setResultadoCorrecto(Boolean.FALSE);
            form.setMensaje("actualizarOdeVersionado.sinFichero");
        }
        else if (espacioLibre != null && fichero.getFileSize() > espacioLibre.longValue())
        {
            form.setResultadoCorrecto(Boolean.FALSE);
            form.setMensaje("actualizarOdeVersionado.sinEspacio");
        }
        else
        {
            Long tamaino = this.getSrvPublicacionService().crearNuevaVersion(
                form.getIdODE(), fichero.getFileName(), fichero.getFileData());
            if (espacioLibre != null)
            {
                form.setEspacioLibre(Long.valueOf(espacioLibre.longValue() - tamaino.longValue()));
            }
            form.setResultadoCorrecto(Boolean.TRUE);
            form.setMensaje("actualizarOdeVersionado.exito");
        }
        if (form.getResultadoCorrecto().booleanValue())
        {
            this.saveSuccessMessage(request, form.getMensaje(), new String[] {form.getIdODE()});
        }
        else
        {
            this.saveErrorMessage(request, form.getMensaje(), new String[] {form.getIdODE()});
        }
    }
}
