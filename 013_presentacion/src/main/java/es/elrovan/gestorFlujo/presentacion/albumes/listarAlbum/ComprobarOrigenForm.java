package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

/**
 * Form passed to {@link ListarAlbumController#comprobarOrigen}.
 */
public interface ComprobarOrigenForm
{
}
