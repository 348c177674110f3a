package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

import es.elrovan.buscar.negocio.administrar.servicio.NodoVO;
import es.elrovan.fuentestaxonomicas.negocio.servicio.TerminoVO;
import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.PublicarSession;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * Edits the licence and the target communities of a pending ODE before it is published. The
 * licences are the terms of the controlled vocabulary "licencias"; the communities are the
 * federation's nodes. The choice is kept in the PublicarSession.
 */
public class ModificarLicenciaControllerImpl extends ModificarLicenciaController
{
    private static final String VOCABULARIO_LICENCIAS = "licencias";

    /**
     * Loads the licences and communities to choose from. With no licence chosen yet, the one kept
     * in the session is taken, else the first one; textoLicencia is the text of the chosen one.
     */
    public void cargarFormularioLicencias(
        ActionMapping mapping,
        CargarFormularioLicenciasForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        PublicarSession publicar = this.getPublicarSession(request);
        TerminoVO[] licencias = this.getSrvVocabulariosControladosService().obtenerTerminos(VOCABULARIO_LICENCIAS);
        NodoVO[] nodos = this.getSrvNodoService().listarNodos();
        form.setLicencias(new ArrayList(Arrays.asList(licencias)));
        form.setComunidades(new ArrayList(Arrays.asList(nodos)));
        String licencia = form.getIdentificadorLicencia();
        if (licencia == null || licencia.length() == 0)
        {
            licencia = publicar.getIdentificadorLicencia();
        }
        if ((licencia == null || licencia.length() == 0) && licencias.length > 0)
        {
            licencia = licencias[0].getIdTermino();
        }
        form.setIdentificadorLicencia(licencia);
        form.setTextoLicencia(textoDe(licencias, licencia));
        if (form.getUniversal() == null)
        {
            form.setUniversal(publicar.getUniversal() != null ? publicar.getUniversal() : "S");
        }
    }

    /**
     * Keeps the chosen licence, its text and the communities in the PublicarSession. A universal
     * licence ("S") holds for every community, so no communities are kept with it.
     */
    public void consolidaLicencias(
        ActionMapping mapping,
        ConsolidaLicenciasForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        TerminoVO[] licencias = this.getSrvVocabulariosControladosService().obtenerTerminos(VOCABULARIO_LICENCIAS);
        String licencia = form.getIdentificadorLicencia();
        if (textoDe(licencias, licencia) == null)
        {
            this.saveErrorMessage(request, "modificarLicencia.error", new String[] {licencia});
            return;
        }
        PublicarSession publicar = this.getPublicarSession(request);
        boolean universal = "S".equals(form.getUniversal());
        publicar.setIdentificadorLicencia(licencia);
        publicar.setTextoLicencia(textoDe(licencias, licencia));
        publicar.setUniversal(universal ? "S" : "N");
        publicar.setComunidadesSeleccionadas(universal || form.getComunidadesSeleccionadas() == null
            ? new ArrayList()
            : new ArrayList(form.getComunidadesSeleccionadas()));
        form.setTextoLicencia(publicar.getTextoLicencia());
        this.saveSuccessMessage(request, "modificarLicencia.exito", new String[] {licencia});
    }

    /**
     * The button pressed ("Aceptar" or "Cancelar"); with none, the combo's action
     * ("actionComboSubmit") when the licence list was changed.
     */
    public String selectAction(
        ActionMapping mapping,
        SelectActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String accion = form.getActionSubmit();
        if (accion == null || accion.length() == 0)
        {
            accion = form.getActionCombo();
        }
        return accion;
    }

    private static String textoDe(TerminoVO[] licencias, String licencia)
    {
        for (int i = 0; i < licencias.length; i++)
        {
            if (licencias[i].getIdTermino().equals(licencia))
            {
                return licencias[i].getTextoTermino();
            }
        }
        return null;
    }
}
