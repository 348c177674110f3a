/*
 * Stand-in (stub-elrovan-servicios) for the back end's SOAP value object returned by
 * SrvAlbumService.crearAlbum: the new album's id, or a failure code and its text.
 */
package es.elrovan.publicacion.negocio.servicios;

public class ResultadoOperacionAlbumVO implements java.io.Serializable
{
    /** Code of a successful operation; any other code is a failure. */
    public static final String CORRECTO = "0";
    public static final String TITULO_REPETIDO = "1";

    private Long idAlbum;
    private String codigo;
    private String descripcion;

    public ResultadoOperacionAlbumVO()
    {
    }

    public ResultadoOperacionAlbumVO(Long idAlbum, String codigo, String descripcion)
    {
        this.idAlbum = idAlbum;
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public Long getIdAlbum() { return idAlbum; }
    public void setIdAlbum(Long idAlbum) { this.idAlbum = idAlbum; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
}
