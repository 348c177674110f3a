/*
 * Stand-in (stub-elrovan-servicios) for the back end's SOAP value object of a federation node.
 */
package es.elrovan.buscar.negocio.administrar.servicio;

public class NodoVO implements java.io.Serializable
{
    private Long id;
    private String nodo;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNodo() { return nodo; }
    public void setNodo(String nodo) { this.nodo = nodo; }
}
