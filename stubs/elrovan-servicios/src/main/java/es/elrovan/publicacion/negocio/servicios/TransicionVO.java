/*
 * Stand-in (stub-elrovan-servicios) for the back end's SOAP value object describing a learning
 * object (ODE) in a listing.
 */
package es.elrovan.publicacion.negocio.servicios;

public class TransicionVO implements java.io.Serializable
{
    private String idODE;
    private String titulo;
    private Boolean compartir;
    private String tamaino;

    public String getIdODE() { return idODE; }
    public void setIdODE(String idODE) { this.idODE = idODE; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public Boolean getCompartir() { return compartir; }
    public void setCompartir(Boolean compartir) { this.compartir = compartir; }
    public String getTamaino() { return tamaino; }
    public void setTamaino(String tamaino) { this.tamaino = tamaino; }
}
