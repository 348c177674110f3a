/*
 * Stand-in (stub-elrovan-servicios) for the back end's SOAP value object naming an ODE that looks
 * like a duplicate of another, with its similarity in percent.
 */
package es.elrovan.publicacion.negocio.servicios;

public class DuplicadoVO implements java.io.Serializable
{
    private String idODE;
    private String titulo;
    private String similitud;

    public String getIdODE() { return idODE; }
    public void setIdODE(String idODE) { this.idODE = idODE; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getSimilitud() { return similitud; }
    public void setSimilitud(String similitud) { this.similitud = similitud; }
}
