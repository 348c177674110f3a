/*
 * Carries the outcome of one import as text: a validity value, a title and a list of messages,
 * with no logic beyond storing them.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

import java.io.Serializable;

public class ResultadoImportacion implements Serializable {
    /**
     * Validity is kept as a String, not a boolean, so the class places no limit on its values.
     */
    private String valido;
    private String titulo;
    private String[] mensajes;


    public ResultadoImportacion() {
    }

    public ResultadoImportacion(String valido, String titulo, String[] mensajes) {
        this.valido = valido;
        this.titulo = titulo;
        this.mensajes = mensajes;
    }


    /**
     * This constructor copies the input bean into the new one
     * @param otherBean the bean to be copied
     */
	public ResultadoImportacion(ResultadoImportacion otherBean) {
		if (otherBean != null) {
			this.valido = otherBean.getValido();
			this.titulo = otherBean.getTitulo();
			// The array itself is shared, not duplicated, so changing an element through either
			// bean is seen by both.
			this.mensajes = otherBean.getMensajes();
		}
	}

    public String getValido() {
        return valido;
    }

    public void setValido(String valido) {
        this.valido = valido;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String[] getMensajes() {
        return mensajes;
    }

    public void setMensajes(String[] mensajes) {
        this.mensajes = mensajes;
    }
}
