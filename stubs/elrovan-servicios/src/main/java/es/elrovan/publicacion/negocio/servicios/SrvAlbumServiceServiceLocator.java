/*
 * Stand-in (stub-elrovan-servicios) for the SOAP client locator of the album service. The real
 * one reaches a remote endpoint; this hands out an in-memory service that keeps each user's
 * albums for the life of the JVM. The endpoint address is kept but nothing is sent to it.
 */
package es.elrovan.publicacion.negocio.servicios;

import java.util.HashMap;
import java.util.Map;

public class SrvAlbumServiceServiceLocator
{
    /** Albums by user and title; shared by every locator, as the back end would be. */
    private static final Map<String, Map<String, Long>> ALBUMES = new HashMap<String, Map<String, Long>>();
    private static long siguienteId = 1;

    private String srvAlbumServiceAddress = "";

    public void setSrvAlbumServiceEndpointAddress(String address)
    {
        this.srvAlbumServiceAddress = address;
    }

    public SrvAlbumService getSrvAlbumService()
    {
        return new SrvAlbumService()
        {
            public ResultadoOperacionAlbumVO crearAlbum(String idUsuario, String titulo, String descripcion)
            {
                synchronized (ALBUMES)
                {
                    Map<String, Long> delUsuario = ALBUMES.get(idUsuario);
                    if (delUsuario == null)
                    {
                        delUsuario = new HashMap<String, Long>();
                        ALBUMES.put(idUsuario, delUsuario);
                    }
                    String clave = titulo.trim().toLowerCase();
                    if (delUsuario.containsKey(clave))
                    {
                        return new ResultadoOperacionAlbumVO(null, ResultadoOperacionAlbumVO.TITULO_REPETIDO,
                            "Ya existe un álbum con el título " + titulo);
                    }
                    Long id = Long.valueOf(siguienteId++);
                    delUsuario.put(clave, id);
                    return new ResultadoOperacionAlbumVO(id, ResultadoOperacionAlbumVO.CORRECTO, titulo);
                }
            }
        };
    }
}
