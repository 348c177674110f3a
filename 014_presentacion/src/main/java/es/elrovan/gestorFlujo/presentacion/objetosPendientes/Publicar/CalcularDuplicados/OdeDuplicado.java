/*
 * Holds, as plain text, the details shown for one object reported as a possible duplicate: its
 * identifier, similarity value, language, image and preview addresses and title. Instances are
 * built empty and filled through setters, built all at once through the six-argument constructor,
 * or copied from another instance. Nothing here checks or converts any value.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

import java.io.Serializable;

public class OdeDuplicado implements Serializable {
    private String idODE;
    private String similitud;
    private String idioma;
    private String urlImagen;
    private String urlPrevisualizacion;
    private String titulo;

    public OdeDuplicado() {
    }

    /**
     * Parameters are assigned in declaration order, and all six are Strings, so the compiler
     * cannot catch two swapped arguments; callers must keep the order idODE, similitud, idioma,
     * urlImagen, urlPrevisualizacion, titulo.
     */
    public OdeDuplicado(String idODE, String similitud, String idioma, String urlImagen, String urlPrevisualizacion, String titulo) {
        this.idODE = idODE;
        this.similitud = similitud;
        this.idioma = idioma;
        this.urlImagen = urlImagen;
        this.urlPrevisualizacion = urlPrevisualizacion;
        this.titulo = titulo;
    }


    /**
     * This constructor copies the input bean into the new one
     * @param otherBean the bean to be copied
     */
	public OdeDuplicado(OdeDuplicado otherBean) {
		// A null source leaves every field null, giving the same state as the no-argument
		// constructor instead of throwing.
		if (otherBean != null) {
			this.idODE = otherBean.getIdODE();
			this.similitud = otherBean.getSimilitud();
			this.idioma = otherBean.getIdioma();
			this.urlImagen = otherBean.getUrlImagen();
			this.urlPrevisualizacion = otherBean.getUrlPrevisualizacion();
			this.titulo = otherBean.getTitulo();
		}
	}

    public String getIdODE() {
        return idODE;
    }

    public void setIdODE(String idODE) {
        this.idODE = idODE;
    }

    public String getSimilitud() {
        return similitud;
    }

    public void setSimilitud(String similitud) {
        this.similitud = similitud;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getUrlPrevisualizacion() {
        return urlPrevisualizacion;
    }

    public void setUrlPrevisualizacion(String urlPrevisualizacion) {
        this.urlPrevisualizacion = urlPrevisualizacion;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
