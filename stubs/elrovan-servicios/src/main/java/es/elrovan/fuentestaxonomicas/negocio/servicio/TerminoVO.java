/*
 * Stand-in (stub-elrovan-servicios) for the back end's SOAP value object of a controlled
 * vocabulary term: its id, name and text.
 */
package es.elrovan.fuentestaxonomicas.negocio.servicio;

public class TerminoVO implements java.io.Serializable
{
    private String idTermino;
    private String nomTermino;
    private String textoTermino;

    public String getIdTermino() { return idTermino; }
    public void setIdTermino(String idTermino) { this.idTermino = idTermino; }
    public String getNomTermino() { return nomTermino; }
    public void setNomTermino(String nomTermino) { this.nomTermino = nomTermino; }
    public String getTextoTermino() { return textoTermino; }
    public void setTextoTermino(String textoTermino) { this.textoTermino = textoTermino; }
}
