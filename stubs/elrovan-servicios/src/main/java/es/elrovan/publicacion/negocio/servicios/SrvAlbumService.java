/*
 * Stand-in (stub-elrovan-servicios) for the back end's album SOAP port, with the operation the
 * web tier's album controller calls.
 */
package es.elrovan.publicacion.negocio.servicios;

public interface SrvAlbumService extends java.rmi.Remote
{
    ResultadoOperacionAlbumVO crearAlbum(String idUsuario, String titulo, String descripcion)
        throws java.rmi.RemoteException;
}
