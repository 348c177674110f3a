/*
 * Contract for a form whose search text can be set, read and cleared.
 */
package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

public interface GetTextoBusquedaForm {
	public void setTextoBusqueda(String textoBusqueda) ;
	
	public String getTextoBusqueda() ;
	
	public void resetTextoBusqueda() ;
}
