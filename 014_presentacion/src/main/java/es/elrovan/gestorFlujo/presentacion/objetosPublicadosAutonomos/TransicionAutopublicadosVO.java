/*
 * Holds one self-published object's listing data: identifier, comments, date, title, user
 * identifier, sharing flag, size and preview address. Values go in through the eight-argument
 * constructor, the setters or the copy constructor and come out unchanged through the getters.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPublicadosAutonomos;

import java.io.Serializable;
import java.util.Calendar;

public class TransicionAutopublicadosVO implements Serializable {
    private String idODE;
    private String comentarios;
    private Calendar fecha;
    private String titulo;
    private String idUsuario;
    /**
     * This is a Boolean wrapper, so null is a possible third value; callers that unbox it must
     * handle null first.
     */
    private Boolean compartir;
    /**
     * Size is plain text; nothing here parses or checks it.
     */
    private String tamaino;
    private String urlPrevisualizar;

    public TransicionAutopublicadosVO() {
    }

    /**
     * Parameter order differs from TransicionConTamainoVO: idODE comes first and titulo comes
     * before idUsuario. Most parameters are Strings, so a misordered call still compiles.
     */
    public TransicionAutopublicadosVO(String idODE, String comentarios, Calendar fecha, String titulo, String idUsuario, Boolean compartir, String tamaino, String urlPrevisualizar) {
        this.idODE = idODE;
        this.comentarios = comentarios;
        this.fecha = fecha;
        this.titulo = titulo;
        this.idUsuario = idUsuario;
        this.compartir = compartir;
        this.tamaino = tamaino;
        this.urlPrevisualizar = urlPrevisualizar;
    }


    /**
     * This constructor copies the input bean into the new one
     * @param otherBean the bean to be copied
     */
	public TransicionAutopublicadosVO(TransicionAutopublicadosVO otherBean) {
		// A null source leaves every field null rather than throwing.
		if (otherBean != null) {
			this.idODE = otherBean.getIdODE();
			this.comentarios = otherBean.getComentarios();
			// The Calendar is shared with the source, not cloned, so modifying the date on one
			// bean changes it on the other too.
			this.fecha = otherBean.getFecha();
			this.titulo = otherBean.getTitulo();
			this.idUsuario = otherBean.getIdUsuario();
			this.compartir = otherBean.getCompartir();
			this.tamaino = otherBean.getTamaino();
			this.urlPrevisualizar = otherBean.getUrlPrevisualizar();
		}
	}

    public String getIdODE() {
        return idODE;
    }

    public void setIdODE(String idODE) {
        this.idODE = idODE;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public Calendar getFecha() {
        return fecha;
    }

    public void setFecha(Calendar fecha) {
        this.fecha = fecha;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Boolean getCompartir() {
        return compartir;
    }

    public void setCompartir(Boolean compartir) {
        this.compartir = compartir;
    }

    public String getTamaino() {
        return tamaino;
    }

    public void setTamaino(String tamaino) {
        this.tamaino = tamaino;
    }

    public String getUrlPrevisualizar() {
        return urlPrevisualizar;
    }

    public void setUrlPrevisualizar(String urlPrevisualizar) {
        this.urlPrevisualizar = urlPrevisualizar;
    }
}
