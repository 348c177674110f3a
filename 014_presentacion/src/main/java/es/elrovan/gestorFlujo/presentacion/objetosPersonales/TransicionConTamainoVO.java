/*
 * Describes one object as listed for a user together with its workflow state: comments, a date,
 * object and user identifiers, title, size, sharing and album flags, album name, current state, a
 * versioning flag and an image address. It only stores values. The twelve-argument constructor,
 * the setters and the copy constructor are the three ways to fill it, and none of them validates
 * or converts anything.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPersonales;

import java.io.Serializable;
import java.util.Calendar;

public class TransicionConTamainoVO implements Serializable{
    private String comentarios;
    private Calendar fecha;
    private String idODE;
    private String idUsuario;
    private String titulo;
    /**
     * Size is held as text, so any formatting or units come from whoever sets it.
     */
    private String tamaino;
    /**
     * The flags use Boolean wrappers, so each can be null as well as true or false; unboxing a
     * null one into a boolean throws NullPointerException.
     */
    private Boolean compartir;
    private Boolean estaEnAlbum;
    private String album;
    private String estadoActual;
    private Boolean estaVersionandose;
    private String urlImagen;

    public TransicionConTamainoVO() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order, and neighbouring String
     * parameters such as idODE, idUsuario and titulo can be swapped without a compile error.
     */
    public TransicionConTamainoVO(String comentarios, Calendar fecha, String idODE, String idUsuario, String titulo, String tamaino, Boolean compartir, Boolean estaEnAlbum, String album, String estadoActual, Boolean estaVersionandose, String urlImagen) {
        this.comentarios = comentarios;
        this.fecha = fecha;
        this.idODE = idODE;
        this.idUsuario = idUsuario;
        this.titulo = titulo;
        this.tamaino = tamaino;
        this.compartir = compartir;
        this.estaEnAlbum = estaEnAlbum;
        this.album = album;
        this.estadoActual = estadoActual;
        this.estaVersionandose = estaVersionandose;
        this.urlImagen = urlImagen;
    }


    /**
     * This constructor copies the input bean into the new one
     * @param otherBean the bean to be copied
     */
	public TransicionConTamainoVO(TransicionConTamainoVO otherBean) {
		// A null source leaves all twelve fields null, the same as the no-argument constructor.
		if (otherBean != null) {
			this.comentarios = otherBean.getComentarios();
			// Only the Calendar reference is copied, so both beans share one date object and a
			// change to it through either is seen by both. The other fields are immutable Strings
			// or Booleans.
			this.fecha = otherBean.getFecha();
			this.idODE = otherBean.getIdODE();
			this.idUsuario = otherBean.getIdUsuario();
			this.titulo = otherBean.getTitulo();
			this.tamaino = otherBean.getTamaino();
			this.compartir = otherBean.getCompartir();
			this.estaEnAlbum = otherBean.getEstaEnAlbum();
			this.album = otherBean.getAlbum();
			this.estadoActual = otherBean.getEstadoActual();
			this.estaVersionandose = otherBean.getEstaVersionandose();
			this.urlImagen = otherBean.getUrlImagen();
		}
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

    public String getIdODE() {
        return idODE;
    }

    public void setIdODE(String idODE) {
        this.idODE = idODE;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTamaino() {
        return tamaino;
    }

    public void setTamaino(String tamaino) {
        this.tamaino = tamaino;
    }

    public Boolean getCompartir() {
        return compartir;
    }

    public void setCompartir(Boolean compartir) {
        this.compartir = compartir;
    }

    public Boolean getEstaEnAlbum() {
        return estaEnAlbum;
    }

    public void setEstaEnAlbum(Boolean estaEnAlbum) {
        this.estaEnAlbum = estaEnAlbum;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getEstadoActual() {
        return estadoActual;
    }

    public void setEstadoActual(String estadoActual) {
        this.estadoActual = estadoActual;
    }

    public Boolean getEstaVersionandose() {
        return estaVersionandose;
    }

    public void setEstaVersionandose(Boolean estaVersionandose) {
        this.estaVersionandose = estaVersionandose;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }
}
