package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

/**
 * Form passed to {@link AltaAlbumController#comprobarOrigen}.
 */
public interface ComprobarOrigenForm
{
}
