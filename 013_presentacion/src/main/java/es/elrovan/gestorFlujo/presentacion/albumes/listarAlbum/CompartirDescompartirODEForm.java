package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

/**
 * Form passed to {@link ListarAlbumController#compartirDescompartirODE}: the ODE and whether it is
 * to be shared ("S") or unshared.
 */
public interface CompartirDescompartirODEForm
{
    public void setIdODE(String idODE);
    public String getIdODE();
    public void resetIdODE();
    public void setCompartidoSN(String compartidoSN);
    public String getCompartidoSN();
    public void resetCompartidoSN();
}
