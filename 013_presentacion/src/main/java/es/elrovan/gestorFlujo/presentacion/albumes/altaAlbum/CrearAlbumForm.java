/*
 * Declares get, set and reset accessors for five album-creation fields; CrearAceptarFormImpl
 * implements it and AltaAlbumController.crearAlbum receives it.
 */
package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

/**
 * Input data of the album creation action.
 */
public interface CrearAlbumForm
{
    public void setTitulo(String titulo);

    public String getTitulo();

    public void resetTitulo();

    /**
     * Boolean rather than boolean, so null is valid; CrearAceptarFormImpl.reset restores null.
     */
    public void setExitoFracaso(Boolean exitoFracaso);

    public Boolean getExitoFracaso();

    public void resetExitoFracaso();

    public void setIdUsuario(String idUsuario);

    public String getIdUsuario();

    public void resetIdUsuario();

    public void setTexto(String texto);

    public String getTexto();

    public void resetTexto();

    public void setDescripcion(String descripcion);

    public String getDescripcion();

    public void resetDescripcion();
}
