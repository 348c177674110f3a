package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

import org.apache.struts.validator.ValidatorForm;

public class BuscarPersonalesCUFormImpl extends ValidatorForm implements java.io.Serializable, es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales.BuscarOdesPorTituloForm {

	/**
	 * Holds value of property retorno.
	 */
	private java.lang.String retorno;

	/**
	 *	Backing list for retorno.
	 */
	private Object[] retornoValueList;

	/**
	 *	Backing list for retorno.
	 */
	private Object[] retornoLabelList;

	/**
	 * Holds value of property compartidoSN.
	 */
	private java.lang.String compartidoSN;

	/**
	 *	Backing list for compartidoSN.
	 */
	private Object[] compartidoSNValueList;

	/**
	 *	Backing list for compartidoSN.
	 */
	private Object[] compartidoSNLabelList;

	/**
	 * Holds value of property listaAlbumes.
	 */
	private java.util.Collection listaAlbumes;

	/**
	 *	Backing list for listaAlbumes.
	 */
	private Object[] listaAlbumesValueList;

	/**
	 *	Backing list for listaAlbumes.
	 */
	private Object[] listaAlbumesLabelList;

	/**
	 * Holds value of property cuotaUsuario.
	 */
	private java.lang.Long cuotaUsuario;

	/**
	 *	Backing list for cuotaUsuario.
	 */
	private Object[] cuotaUsuarioValueList;

	/**
	 *	Backing list for cuotaUsuario.
	 */
	private Object[] cuotaUsuarioLabelList;

	/**
	 * Holds value of property estaVersionandose.
	 */
	private java.lang.Boolean estaVersionandose;

	/**
	 *	Backing list for estaVersionandose.
	 */
	private Object[] estaVersionandoseValueList;

	/**
	 *	Backing list for estaVersionandose.
	 */
	private Object[] estaVersionandoseLabelList;

	/**
	 * Holds value of property idUsuario.
	 */
	private java.lang.String idUsuario;

	/**
	 *	Backing list for idUsuario.
	 */
	private Object[] idUsuarioValueList;

	/**
	 *	Backing list for idUsuario.
	 */
	private Object[] idUsuarioLabelList;

	/**
	 * Holds value of property comunidadAgrega.
	 */
	private java.lang.String comunidadAgrega;

	/**
	 *	Backing list for comunidadAgrega.
	 */
	private Object[] comunidadAgregaValueList;

	/**
	 *	Backing list for comunidadAgrega.
	 */
	private Object[] comunidadAgregaLabelList;

	/**
	 * Holds value of property pagina.
	 */
	private java.lang.String pagina;

	/**
	 *	Backing list for pagina.
	 */
	private Object[] paginaValueList;

	/**
	 *	Backing list for pagina.
	 */
	private Object[] paginaLabelList;

	/**
	 * Holds value of property listadoOdesPersonalesTitulo.
	 */
	private java.util.Collection listadoOdesPersonalesTitulo;

	/**
	 *	Backing list for listadoOdesPersonalesTitulo.
	 */
	private Object[] listadoOdesPersonalesTituloValueList;

	/**
	 *	Backing list for listadoOdesPersonalesTitulo.
	 */
	private Object[] listadoOdesPersonalesTituloLabelList;

	/**
	 * Holds value of property numMaxResultados.
	 */
	private java.lang.Integer numMaxResultados;

	/**
	 *	Backing list for numMaxResultados.
	 */
	private Object[] numMaxResultadosValueList;

	/**
	 *	Backing list for numMaxResultados.
	 */
	private Object[] numMaxResultadosLabelList;

	/**
	 * Holds value of property idODE.
	 */
	private java.lang.String idODE;

	/**
	 *	Backing list for idODE.
	 */
	private Object[] idODEValueList;

	/**
	 *	Backing list for idODE.
	 */
	private Object[] idODELabelList;

	/**
	 * Holds value of property resultadosHasta.
	 */
	private java.lang.String resultadosHasta;

	/**
	 *	Backing list for resultadosHasta.
	 */
	private Object[] resultadosHastaValueList;

	/**
	 *	Backing list for resultadosHasta.
	 */
	private Object[] resultadosHastaLabelList;

	/**
	 * Holds value of property textoBusqueda.
	 */
	private java.lang.String textoBusqueda;

	/**
	 *	Backing list for textoBusqueda.
	 */
	private Object[] textoBusquedaValueList;

	/**
	 *	Backing list for textoBusqueda.
	 */
	private Object[] textoBusquedaLabelList;

	/**
	 * Holds value of property idOde.
	 */
	private java.lang.String idOde;

	/**
	 *	Backing list for idOde.
	 */
	private Object[] idOdeValueList;

	/**
	 *	Backing list for idOde.
	 */
	private Object[] idOdeLabelList;

	/**
	 * Holds value of property resultadosDesde.
	 */
	private java.lang.String resultadosDesde;

	/**
	 *	Backing list for resultadosDesde.
	 */
	private Object[] resultadosDesdeValueList;

	/**
	 *	Backing list for resultadosDesde.
	 */
	private Object[] resultadosDesdeLabelList;

	/**
	 * Holds value of property porcentajeMemoriaCubierta.
	 */
	private int porcentajeMemoriaCubierta;

	/**
	 *	Backing list for porcentajeMemoriaCubierta.
	 */
	private Object[] porcentajeMemoriaCubiertaValueList;

	/**
	 *	Backing list for porcentajeMemoriaCubierta.
	 */
	private Object[] porcentajeMemoriaCubiertaLabelList;

	/**
	 * Holds value of property espacioLibre.
	 */
	private java.lang.Long espacioLibre;

	/**
	 *	Backing list for espacioLibre.
	 */
	private Object[] espacioLibreValueList;

	/**
	 *	Backing list for espacioLibre.
	 */
	private Object[] espacioLibreLabelList;

	/**
	 * Holds value of property descripcion.
	 */
	private java.lang.String descripcion;

	/**
	 *	Backing list for descripcion.
	 */
	private Object[] descripcionValueList;

	/**
	 *	Backing list for descripcion.
	 */
	private Object[] descripcionLabelList;

	/**
	 * Holds value of property totalSuma.
	 */
	private java.lang.Long totalSuma;

	/**
	 *	Backing list for totalSuma.
	 */
	private Object[] totalSumaValueList;

	/**
	 *	Backing list for totalSuma.
	 */
	private Object[] totalSumaLabelList;

	/**
	 * Holds value of property idiomaBuscador.
	 */
	private java.lang.String idiomaBuscador;

	/**
	 *	Backing list for idiomaBuscador.
	 */
	private Object[] idiomaBuscadorValueList;

	/**
	 *	Backing list for idiomaBuscador.
	 */
	private Object[] idiomaBuscadorLabelList;

	/**
	 * Holds value of property tamanioOdesPersonalesTitulo.
	 */
	private java.lang.Long[] tamanioOdesPersonalesTitulo;

	/**
	 *	Backing list for tamanioOdesPersonalesTitulo.
	 */
	private Object[] tamanioOdesPersonalesTituloValueList;

	/**
	 *	Backing list for tamanioOdesPersonalesTitulo.
	 */
	private Object[] tamanioOdesPersonalesTituloLabelList;

	/**
	 * Holds value of property titulo.
	 */
	private java.lang.String titulo;

	/**
	 *	Backing list for titulo.
	 */
	private Object[] tituloValueList;

	/**
	 *	Backing list for titulo.
	 */
	private Object[] tituloLabelList;

	/**
	 * Holds value of property idAlbum.
	 */
	private java.lang.Long idAlbum;

	/**
	 *	Backing list for idAlbum.
	 */
	private Object[] idAlbumValueList;

	/**
	 *	Backing list for idAlbum.
	 */
	private Object[] idAlbumLabelList;

	/**
	 * Holds value of property identificador.
	 */
	private java.lang.String identificador;

	/**
	 *	Backing list for identificador.
	 */
	private Object[] identificadorValueList;

	/**
	 *	Backing list for identificador.
	 */
	private Object[] identificadorLabelList;

	/**
	 * Holds value of property numeroResultados.
	 */
	private java.lang.String numeroResultados;

	/**
	 *	Backing list for numeroResultados.
	 */
	private Object[] numeroResultadosValueList;

	/**
	 *	Backing list for numeroResultados.
	 */
	private Object[] numeroResultadosLabelList;

    /**
     * Reset value to null.
     */
    public void resetRetorno() {
        this.retorno = null;
    }

	/**
	 * Setter for property retorno.
	 * @param retorno New value of property retorno.
	 */
	public void setRetorno(java.lang.String retorno) {
		this.retorno = retorno;
	}

	/**
	 * Getter for property retorno.
	 * @return Value of property retorno.
	 */
    public java.lang.String getRetorno() {
        return this.retorno;
    }

	/**
	 * Getter for retornoBackingList.
	 * @return Value of retornoBackingList.
	 */
    public Object[] getRetornoBackingList() {
        Object[] values = this.retornoValueList;
        Object[] labels = this.retornoLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for retornoValueList.
	 * @return Value of retornoValueList.
	 */
    public Object[] getRetornoValueList() {
        return this.retornoValueList;
    }

	/**
	 * Setter for retornoValueList.
	 * @param retornoValueList New value of retornoValueList.
	 */
    public void setRetornoValueList(Object[] retornoValueList) {
        this.retornoValueList = retornoValueList;
    }

	/**
	 * Getter for retornoLabelList.
	 * @return Value of retornoLabelList.
	 */
    public Object[] getRetornoLabelList() {
        return this.retornoLabelList;
    }

	/**
	 * Setter for retornoLabelList.
	 * @param retornoLabelList New value of retornoLabelList.
	 */
    public void setRetornoLabelList(Object[] retornoLabelList) {
        this.retornoLabelList = retornoLabelList;
    }

	/**
	 * Setter for retornoBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setRetornoBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setRetornoBackingList requires non-null property arguments");
        }
        this.retornoValueList = null;
        this.retornoLabelList = null;
        if (valuesAndLabels != null) {
            this.retornoValueList = new Object[valuesAndLabels.size()];
            this.retornoLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.retornoValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.retornoLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setRetornoBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetCompartidoSN() {
        this.compartidoSN = null;
    }

	/**
	 * Setter for property compartidoSN.
	 * @param compartidoSN New value of property compartidoSN.
	 */
	public void setCompartidoSN(java.lang.String compartidoSN) {
		this.compartidoSN = compartidoSN;
	}

	/**
	 * Getter for property compartidoSN.
	 * @return Value of property compartidoSN.
	 */
    public java.lang.String getCompartidoSN() {
        return this.compartidoSN;
    }

	/**
	 * Getter for compartidoSNBackingList.
	 * @return Value of compartidoSNBackingList.
	 */
    public Object[] getCompartidoSNBackingList() {
        Object[] values = this.compartidoSNValueList;
        Object[] labels = this.compartidoSNLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for compartidoSNValueList.
	 * @return Value of compartidoSNValueList.
	 */
    public Object[] getCompartidoSNValueList() {
        return this.compartidoSNValueList;
    }

	/**
	 * Setter for compartidoSNValueList.
	 * @param compartidoSNValueList New value of compartidoSNValueList.
	 */
    public void setCompartidoSNValueList(Object[] compartidoSNValueList) {
        this.compartidoSNValueList = compartidoSNValueList;
    }

	/**
	 * Getter for compartidoSNLabelList.
	 * @return Value of compartidoSNLabelList.
	 */
    public Object[] getCompartidoSNLabelList() {
        return this.compartidoSNLabelList;
    }

	/**
	 * Setter for compartidoSNLabelList.
	 * @param compartidoSNLabelList New value of compartidoSNLabelList.
	 */
    public void setCompartidoSNLabelList(Object[] compartidoSNLabelList) {
        this.compartidoSNLabelList = compartidoSNLabelList;
    }

	/**
	 * Setter for compartidoSNBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setCompartidoSNBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setCompartidoSNBackingList requires non-null property arguments");
        }
        this.compartidoSNValueList = null;
        this.compartidoSNLabelList = null;
        if (valuesAndLabels != null) {
            this.compartidoSNValueList = new Object[valuesAndLabels.size()];
            this.compartidoSNLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.compartidoSNValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.compartidoSNLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setCompartidoSNBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetListaAlbumes() {
        this.listaAlbumes = null;
    }

	/**
	 * Setter for property listaAlbumes.
	 * @param listaAlbumes New value of property listaAlbumes.
	 */
	public void setListaAlbumes(java.util.Collection listaAlbumes) {
		this.listaAlbumes = listaAlbumes;
	}

	/**
	 * Getter for property listaAlbumes.
	 * @return Value of property listaAlbumes.
	 */
    public java.util.Collection getListaAlbumes() {
        return this.listaAlbumes;
    }

	/**
	 * Setter for property listaAlbumes, accepting a primitive Object array argument.
	 * @param listaAlbumes New value of property listaAlbumes as an Object Array.
	 */
	public void setListaAlbumesAsArray(Object[] listaAlbumes) {
		this.listaAlbumes = listaAlbumes == null ? null : java.util.Arrays.asList(listaAlbumes);
	}

	/**
	 * Getter for property listaAlbumes.
	 * @return Value of property listaAlbumes as an Object Array.
	 */
    public Object[] getListaAlbumesAsArray() {
        return this.listaAlbumes == null ? null : this.listaAlbumes.toArray();
    }

	/**
	 * Getter for listaAlbumesBackingList.
	 * @return Value of listaAlbumesBackingList.
	 */
    public Object[] getListaAlbumesBackingList() {
        Object[] values = this.listaAlbumesValueList;
        Object[] labels = this.listaAlbumesLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for listaAlbumesValueList.
	 * @return Value of listaAlbumesValueList.
	 */
    public Object[] getListaAlbumesValueList() {
        return this.listaAlbumesValueList;
    }

	/**
	 * Setter for listaAlbumesValueList.
	 * @param listaAlbumesValueList New value of listaAlbumesValueList.
	 */
    public void setListaAlbumesValueList(Object[] listaAlbumesValueList) {
        this.listaAlbumesValueList = listaAlbumesValueList;
    }

	/**
	 * Getter for listaAlbumesLabelList.
	 * @return Value of listaAlbumesLabelList.
	 */
    public Object[] getListaAlbumesLabelList() {
        return this.listaAlbumesLabelList;
    }

	/**
	 * Setter for listaAlbumesLabelList.
	 * @param listaAlbumesLabelList New value of listaAlbumesLabelList.
	 */
    public void setListaAlbumesLabelList(Object[] listaAlbumesLabelList) {
        this.listaAlbumesLabelList = listaAlbumesLabelList;
    }

	/**
	 * Setter for listaAlbumesBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setListaAlbumesBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setListaAlbumesBackingList requires non-null property arguments");
        }
        this.listaAlbumesValueList = null;
        this.listaAlbumesLabelList = null;
        if (valuesAndLabels != null) {
            this.listaAlbumesValueList = new Object[valuesAndLabels.size()];
            this.listaAlbumesLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.listaAlbumesValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.listaAlbumesLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setListaAlbumesBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetCuotaUsuario() {
        this.cuotaUsuario = null;
    }

	/**
	 * Setter for property cuotaUsuario.
	 * @param cuotaUsuario New value of property cuotaUsuario.
	 */
	public void setCuotaUsuario(java.lang.Long cuotaUsuario) {
		this.cuotaUsuario = cuotaUsuario;
	}

	/**
	 * Getter for property cuotaUsuario.
	 * @return Value of property cuotaUsuario.
	 */
    public java.lang.Long getCuotaUsuario() {
        return this.cuotaUsuario;
    }

	/**
	 * Getter for cuotaUsuarioBackingList.
	 * @return Value of cuotaUsuarioBackingList.
	 */
    public Object[] getCuotaUsuarioBackingList() {
        Object[] values = this.cuotaUsuarioValueList;
        Object[] labels = this.cuotaUsuarioLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for cuotaUsuarioValueList.
	 * @return Value of cuotaUsuarioValueList.
	 */
    public Object[] getCuotaUsuarioValueList() {
        return this.cuotaUsuarioValueList;
    }

	/**
	 * Setter for cuotaUsuarioValueList.
	 * @param cuotaUsuarioValueList New value of cuotaUsuarioValueList.
	 */
    public void setCuotaUsuarioValueList(Object[] cuotaUsuarioValueList) {
        this.cuotaUsuarioValueList = cuotaUsuarioValueList;
    }

	/**
	 * Getter for cuotaUsuarioLabelList.
	 * @return Value of cuotaUsuarioLabelList.
	 */
    public Object[] getCuotaUsuarioLabelList() {
        return this.cuotaUsuarioLabelList;
    }

	/**
	 * Setter for cuotaUsuarioLabelList.
	 * @param cuotaUsuarioLabelList New value of cuotaUsuarioLabelList.
	 */
    public void setCuotaUsuarioLabelList(Object[] cuotaUsuarioLabelList) {
        this.cuotaUsuarioLabelList = cuotaUsuarioLabelList;
    }

	/**
	 * Setter for cuotaUsuarioBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setCuotaUsuarioBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setCuotaUsuarioBackingList requires non-null property arguments");
        }
        this.cuotaUsuarioValueList = null;
        this.cuotaUsuarioLabelList = null;
        if (valuesAndLabels != null) {
            this.cuotaUsuarioValueList = new Object[valuesAndLabels.size()];
            this.cuotaUsuarioLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.cuotaUsuarioValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.cuotaUsuarioLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setCuotaUsuarioBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetEstaVersionandose() {
        this.estaVersionandose = null;
    }

	/**
	 * Setter for property estaVersionandose.
	 * @param estaVersionandose New value of property estaVersionandose.
	 */
	public void setEstaVersionandose(java.lang.Boolean estaVersionandose) {
		this.estaVersionandose = estaVersionandose;
	}

	/**
	 * Getter for property estaVersionandose.
	 * @return Value of property estaVersionandose.
	 */
    public java.lang.Boolean getEstaVersionandose() {
        return this.estaVersionandose;
    }

	/**
	 * Getter for estaVersionandoseBackingList.
	 * @return Value of estaVersionandoseBackingList.
	 */
    public Object[] getEstaVersionandoseBackingList() {
        Object[] values = this.estaVersionandoseValueList;
        Object[] labels = this.estaVersionandoseLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for estaVersionandoseValueList.
	 * @return Value of estaVersionandoseValueList.
	 */
    public Object[] getEstaVersionandoseValueList() {
        return this.estaVersionandoseValueList;
    }

	/**
	 * Setter for estaVersionandoseValueList.
	 * @param estaVersionandoseValueList New value of estaVersionandoseValueList.
	 */
    public void setEstaVersionandoseValueList(Object[] estaVersionandoseValueList) {
        this.estaVersionandoseValueList = estaVersionandoseValueList;
    }

	/**
	 * Getter for estaVersionandoseLabelList.
	 * @return Value of estaVersionandoseLabelList.
	 */
    public Object[] getEstaVersionandoseLabelList() {
        return this.estaVersionandoseLabelList;
    }

	/**
	 * Setter for estaVersionandoseLabelList.
	 * @param estaVersionandoseLabelList New value of estaVersionandoseLabelList.
	 */
    public void setEstaVersionandoseLabelList(Object[] estaVersionandoseLabelList) {
        this.estaVersionandoseLabelList = estaVersionandoseLabelList;
    }

	/**
	 * Setter for estaVersionandoseBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setEstaVersionandoseBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setEstaVersionandoseBackingList requires non-null property arguments");
        }
        this.estaVersionandoseValueList = null;
        this.estaVersionandoseLabelList = null;
        if (valuesAndLabels != null) {
            this.estaVersionandoseValueList = new Object[valuesAndLabels.size()];
            this.estaVersionandoseLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.estaVersionandoseValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.estaVersionandoseLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setEstaVersionandoseBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdUsuario() {
        this.idUsuario = null;
    }

	/**
	 * Setter for property idUsuario.
	 * @param idUsuario New value of property idUsuario.
	 */
	public void setIdUsuario(java.lang.String idUsuario) {
		this.idUsuario = idUsuario;
	}

	/**
	 * Getter for property idUsuario.
	 * @return Value of property idUsuario.
	 */
    public java.lang.String getIdUsuario() {
        return this.idUsuario;
    }

	/**
	 * Getter for idUsuarioBackingList.
	 * @return Value of idUsuarioBackingList.
	 */
    public Object[] getIdUsuarioBackingList() {
        Object[] values = this.idUsuarioValueList;
        Object[] labels = this.idUsuarioLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for idUsuarioValueList.
	 * @return Value of idUsuarioValueList.
	 */
    public Object[] getIdUsuarioValueList() {
        return this.idUsuarioValueList;
    }

	/**
	 * Setter for idUsuarioValueList.
	 * @param idUsuarioValueList New value of idUsuarioValueList.
	 */
    public void setIdUsuarioValueList(Object[] idUsuarioValueList) {
        this.idUsuarioValueList = idUsuarioValueList;
    }

	/**
	 * Getter for idUsuarioLabelList.
	 * @return Value of idUsuarioLabelList.
	 */
    public Object[] getIdUsuarioLabelList() {
        return this.idUsuarioLabelList;
    }

	/**
	 * Setter for idUsuarioLabelList.
	 * @param idUsuarioLabelList New value of idUsuarioLabelList.
	 */
    public void setIdUsuarioLabelList(Object[] idUsuarioLabelList) {
        this.idUsuarioLabelList = idUsuarioLabelList;
    }

	/**
	 * Setter for idUsuarioBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdUsuarioBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdUsuarioBackingList requires non-null property arguments");
        }
        this.idUsuarioValueList = null;
        this.idUsuarioLabelList = null;
        if (valuesAndLabels != null) {
            this.idUsuarioValueList = new Object[valuesAndLabels.size()];
            this.idUsuarioLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.idUsuarioValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.idUsuarioLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdUsuarioBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetComunidadAgrega() {
        this.comunidadAgrega = null;
    }

	/**
	 * Setter for property comunidadAgrega.
	 * @param comunidadAgrega New value of property comunidadAgrega.
	 */
	public void setComunidadAgrega(java.lang.String comunidadAgrega) {
		this.comunidadAgrega = comunidadAgrega;
	}

	/**
	 * Getter for property comunidadAgrega.
	 * @return Value of property comunidadAgrega.
	 */
    public java.lang.String getComunidadAgrega() {
        return this.comunidadAgrega;
    }

	/**
	 * Getter for comunidadAgregaBackingList.
	 * @return Value of comunidadAgregaBackingList.
	 */
    public Object[] getComunidadAgregaBackingList() {
        Object[] values = this.comunidadAgregaValueList;
        Object[] labels = this.comunidadAgregaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for comunidadAgregaValueList.
	 * @return Value of comunidadAgregaValueList.
	 */
    public Object[] getComunidadAgregaValueList() {
        return this.comunidadAgregaValueList;
    }

	/**
	 * Setter for comunidadAgregaValueList.
	 * @param comunidadAgregaValueList New value of comunidadAgregaValueList.
	 */
    public void setComunidadAgregaValueList(Object[] comunidadAgregaValueList) {
        this.comunidadAgregaValueList = comunidadAgregaValueList;
    }

	/**
	 * Getter for comunidadAgregaLabelList.
	 * @return Value of comunidadAgregaLabelList.
	 */
    public Object[] getComunidadAgregaLabelList() {
        return this.comunidadAgregaLabelList;
    }

	/**
	 * Setter for comunidadAgregaLabelList.
	 * @param comunidadAgregaLabelList New value of comunidadAgregaLabelList.
	 */
    public void setComunidadAgregaLabelList(Object[] comunidadAgregaLabelList) {
        this.comunidadAgregaLabelList = comunidadAgregaLabelList;
    }

	/**
	 * Setter for comunidadAgregaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setComunidadAgregaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setComunidadAgregaBackingList requires non-null property arguments");
        }
        this.comunidadAgregaValueList = null;
        this.comunidadAgregaLabelList = null;
        if (valuesAndLabels != null) {
            this.comunidadAgregaValueList = new Object[valuesAndLabels.size()];
            this.comunidadAgregaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.comunidadAgregaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.comunidadAgregaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setComunidadAgregaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetPagina() {
        this.pagina = null;
    }

	/**
	 * Setter for property pagina.
	 * @param pagina New value of property pagina.
	 */
	public void setPagina(java.lang.String pagina) {
		this.pagina = pagina;
	}

	/**
	 * Getter for property pagina.
	 * @return Value of property pagina.
	 */
    public java.lang.String getPagina() {
        return this.pagina;
    }

	/**
	 * Getter for paginaBackingList.
	 * @return Value of paginaBackingList.
	 */
    public Object[] getPaginaBackingList() {
        Object[] values = this.paginaValueList;
        Object[] labels = this.paginaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for paginaValueList.
	 * @return Value of paginaValueList.
	 */
    public Object[] getPaginaValueList() {
        return this.paginaValueList;
    }

	/**
	 * Setter for paginaValueList.
	 * @param paginaValueList New value of paginaValueList.
	 */
    public void setPaginaValueList(Object[] paginaValueList) {
        this.paginaValueList = paginaValueList;
    }

	/**
	 * Getter for paginaLabelList.
	 * @return Value of paginaLabelList.
	 */
    public Object[] getPaginaLabelList() {
        return this.paginaLabelList;
    }

	/**
	 * Setter for paginaLabelList.
	 * @param paginaLabelList New value of paginaLabelList.
	 */
    public void setPaginaLabelList(Object[] paginaLabelList) {
        this.paginaLabelList = paginaLabelList;
    }

	/**
	 * Setter for paginaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setPaginaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setPaginaBackingList requires non-null property arguments");
        }
        this.paginaValueList = null;
        this.paginaLabelList = null;
        if (valuesAndLabels != null) {
            this.paginaValueList = new Object[valuesAndLabels.size()];
            this.paginaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.paginaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.paginaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setPaginaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetListadoOdesPersonalesTitulo() {
        this.listadoOdesPersonalesTitulo = null;
    }

	/**
	 * Setter for property listadoOdesPersonalesTitulo.
	 * @param listadoOdesPersonalesTitulo New value of property listadoOdesPersonalesTitulo.
	 */
	public void setListadoOdesPersonalesTitulo(java.util.Collection listadoOdesPersonalesTitulo) {
		this.listadoOdesPersonalesTitulo = listadoOdesPersonalesTitulo;
	}

	/**
	 * Getter for property listadoOdesPersonalesTitulo.
	 * @return Value of property listadoOdesPersonalesTitulo.
	 */
    public java.util.Collection getListadoOdesPersonalesTitulo() {
        return this.listadoOdesPersonalesTitulo;
    }

	/**
	 * Setter for property listadoOdesPersonalesTitulo, accepting a primitive Object array argument.
	 * @param listadoOdesPersonalesTitulo New value of property listadoOdesPersonalesTitulo as an Object Array.
	 */
	public void setListadoOdesPersonalesTituloAsArray(Object[] listadoOdesPersonalesTitulo) {
		this.listadoOdesPersonalesTitulo = listadoOdesPersonalesTitulo == null ? null : java.util.Arrays.asList(listadoOdesPersonalesTitulo);
	}

	/**
	 * Getter for property listadoOdesPersonalesTitulo.
	 * @return Value of property listadoOdesPersonalesTitulo as an Object Array.
	 */
    public Object[] getListadoOdesPersonalesTituloAsArray() {
        return this.listadoOdesPersonalesTitulo == null ? null : this.listadoOdesPersonalesTitulo.toArray();
    }

	/**
	 * Getter for listadoOdesPersonalesTituloBackingList.
	 * @return Value of listadoOdesPersonalesTituloBackingList.
	 */
    public Object[] getListadoOdesPersonalesTituloBackingList() {
        Object[] values = this.listadoOdesPersonalesTituloValueList;
        Object[] labels = this.listadoOdesPersonalesTituloLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for listadoOdesPersonalesTituloValueList.
	 * @return Value of listadoOdesPersonalesTituloValueList.
	 */
    public Object[] getListadoOdesPersonalesTituloValueList() {
        return this.listadoOdesPersonalesTituloValueList;
    }

	/**
	 * Setter for listadoOdesPersonalesTituloValueList.
	 * @param listadoOdesPersonalesTituloValueList New value of listadoOdesPersonalesTituloValueList.
	 */
    public void setListadoOdesPersonalesTituloValueList(Object[] listadoOdesPersonalesTituloValueList) {
        this.listadoOdesPersonalesTituloValueList = listadoOdesPersonalesTituloValueList;
    }

	/**
	 * Getter for listadoOdesPersonalesTituloLabelList.
	 * @return Value of listadoOdesPersonalesTituloLabelList.
	 */
    public Object[] getListadoOdesPersonalesTituloLabelList() {
        return this.listadoOdesPersonalesTituloLabelList;
    }

	/**
	 * Setter for listadoOdesPersonalesTituloLabelList.
	 * @param listadoOdesPersonalesTituloLabelList New value of listadoOdesPersonalesTituloLabelList.
	 */
    public void setListadoOdesPersonalesTituloLabelList(Object[] listadoOdesPersonalesTituloLabelList) {
        this.listadoOdesPersonalesTituloLabelList = listadoOdesPersonalesTituloLabelList;
    }

	/**
	 * Setter for listadoOdesPersonalesTituloBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setListadoOdesPersonalesTituloBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setListadoOdesPersonalesTituloBackingList requires non-null property arguments");
        }
        this.listadoOdesPersonalesTituloValueList = null;
        this.listadoOdesPersonalesTituloLabelList = null;
        if (valuesAndLabels != null) {
            this.listadoOdesPersonalesTituloValueList = new Object[valuesAndLabels.size()];
            this.listadoOdesPersonalesTituloLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.listadoOdesPersonalesTituloValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.listadoOdesPersonalesTituloLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setListadoOdesPersonalesTituloBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetNumMaxResultados() {
        this.numMaxResultados = null;
    }

	/**
	 * Setter for property numMaxResultados.
	 * @param numMaxResultados New value of property numMaxResultados.
	 */
	public void setNumMaxResultados(java.lang.Integer numMaxResultados) {
		this.numMaxResultados = numMaxResultados;
	}

	/**
	 * Getter for property numMaxResultados.
	 * @return Value of property numMaxResultados.
	 */
    public java.lang.Integer getNumMaxResultados() {
        return this.numMaxResultados;
    }

	/**
	 * Getter for numMaxResultadosBackingList.
	 * @return Value of numMaxResultadosBackingList.
	 */
    public Object[] getNumMaxResultadosBackingList() {
        Object[] values = this.numMaxResultadosValueList;
        Object[] labels = this.numMaxResultadosLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for numMaxResultadosValueList.
	 * @return Value of numMaxResultadosValueList.
	 */
    public Object[] getNumMaxResultadosValueList() {
        return this.numMaxResultadosValueList;
    }

	/**
	 * Setter for numMaxResultadosValueList.
	 * @param numMaxResultadosValueList New value of numMaxResultadosValueList.
	 */
    public void setNumMaxResultadosValueList(Object[] numMaxResultadosValueList) {
        this.numMaxResultadosValueList = numMaxResultadosValueList;
    }

	/**
	 * Getter for numMaxResultadosLabelList.
	 * @return Value of numMaxResultadosLabelList.
	 */
    public Object[] getNumMaxResultadosLabelList() {
        return this.numMaxResultadosLabelList;
    }

	/**
	 * Setter for numMaxResultadosLabelList.
	 * @param numMaxResultadosLabelList New value of numMaxResultadosLabelList.
	 */
    public void setNumMaxResultadosLabelList(Object[] numMaxResultadosLabelList) {
        this.numMaxResultadosLabelList = numMaxResultadosLabelList;
    }

	/**
	 * Setter for numMaxResultadosBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setNumMaxResultadosBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setNumMaxResultadosBackingList requires non-null property arguments");
        }
        this.numMaxResultadosValueList = null;
        this.numMaxResultadosLabelList = null;
        if (valuesAndLabels != null) {
            this.numMaxResultadosValueList = new Object[valuesAndLabels.size()];
            this.numMaxResultadosLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.numMaxResultadosValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.numMaxResultadosLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setNumMaxResultadosBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdODE() {
        this.idODE = null;
    }

	/**
	 * Setter for property idODE.
	 * @param idODE New value of property idODE.
	 */
	public void setIdODE(java.lang.String idODE) {
		this.idODE = idODE;
	}

	/**
	 * Getter for property idODE.
	 * @return Value of property idODE.
	 */
    public java.lang.String getIdODE() {
        return this.idODE;
    }

	/**
	 * Getter for idODEBackingList.
	 * @return Value of idODEBackingList.
	 */
    public Object[] getIdODEBackingList() {
        Object[] values = this.idODEValueList;
        Object[] labels = this.idODELabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for idODEValueList.
	 * @return Value of idODEValueList.
	 */
    public Object[] getIdODEValueList() {
        return this.idODEValueList;
    }

	/**
	 * Setter for idODEValueList.
	 * @param idODEValueList New value of idODEValueList.
	 */
    public void setIdODEValueList(Object[] idODEValueList) {
        this.idODEValueList = idODEValueList;
    }

	/**
	 * Getter for idODELabelList.
	 * @return Value of idODELabelList.
	 */
    public Object[] getIdODELabelList() {
        return this.idODELabelList;
    }

	/**
	 * Setter for idODELabelList.
	 * @param idODELabelList New value of idODELabelList.
	 */
    public void setIdODELabelList(Object[] idODELabelList) {
        this.idODELabelList = idODELabelList;
    }

	/**
	 * Setter for idODEBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdODEBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdODEBackingList requires non-null property arguments");
        }
        this.idODEValueList = null;
        this.idODELabelList = null;
        if (valuesAndLabels != null) {
            this.idODEValueList = new Object[valuesAndLabels.size()];
            this.idODELabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.idODEValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.idODELabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdODEBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetResultadosHasta() {
        this.resultadosHasta = null;
    }

	/**
	 * Setter for property resultadosHasta.
	 * @param resultadosHasta New value of property resultadosHasta.
	 */
	public void setResultadosHasta(java.lang.String resultadosHasta) {
		this.resultadosHasta = resultadosHasta;
	}

	/**
	 * Getter for property resultadosHasta.
	 * @return Value of property resultadosHasta.
	 */
    public java.lang.String getResultadosHasta() {
        return this.resultadosHasta;
    }

	/**
	 * Getter for resultadosHastaBackingList.
	 * @return Value of resultadosHastaBackingList.
	 */
    public Object[] getResultadosHastaBackingList() {
        Object[] values = this.resultadosHastaValueList;
        Object[] labels = this.resultadosHastaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for resultadosHastaValueList.
	 * @return Value of resultadosHastaValueList.
	 */
    public Object[] getResultadosHastaValueList() {
        return this.resultadosHastaValueList;
    }

	/**
	 * Setter for resultadosHastaValueList.
	 * @param resultadosHastaValueList New value of resultadosHastaValueList.
	 */
    public void setResultadosHastaValueList(Object[] resultadosHastaValueList) {
        this.resultadosHastaValueList = resultadosHastaValueList;
    }

	/**
	 * Getter for resultadosHastaLabelList.
	 * @return Value of resultadosHastaLabelList.
	 */
    public Object[] getResultadosHastaLabelList() {
        return this.resultadosHastaLabelList;
    }

	/**
	 * Setter for resultadosHastaLabelList.
	 * @param resultadosHastaLabelList New value of resultadosHastaLabelList.
	 */
    public void setResultadosHastaLabelList(Object[] resultadosHastaLabelList) {
        this.resultadosHastaLabelList = resultadosHastaLabelList;
    }

	/**
	 * Setter for resultadosHastaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setResultadosHastaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setResultadosHastaBackingList requires non-null property arguments");
        }
        this.resultadosHastaValueList = null;
        this.resultadosHastaLabelList = null;
        if (valuesAndLabels != null) {
            this.resultadosHastaValueList = new Object[valuesAndLabels.size()];
            this.resultadosHastaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.resultadosHastaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.resultadosHastaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setResultadosHastaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetTextoBusqueda() {
        this.textoBusqueda = null;
    }

	/**
	 * Setter for property textoBusqueda.
	 * @param textoBusqueda New value of property textoBusqueda.
	 */
	public void setTextoBusqueda(java.lang.String textoBusqueda) {
		this.textoBusqueda = textoBusqueda;
	}

	/**
	 * Getter for property textoBusqueda.
	 * @return Value of property textoBusqueda.
	 */
    public java.lang.String getTextoBusqueda() {
        return this.textoBusqueda;
    }

	/**
	 * Getter for textoBusquedaBackingList.
	 * @return Value of textoBusquedaBackingList.
	 */
    public Object[] getTextoBusquedaBackingList() {
        Object[] values = this.textoBusquedaValueList;
        Object[] labels = this.textoBusquedaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for textoBusquedaValueList.
	 * @return Value of textoBusquedaValueList.
	 */
    public Object[] getTextoBusquedaValueList() {
        return this.textoBusquedaValueList;
    }

	/**
	 * Setter for textoBusquedaValueList.
	 * @param textoBusquedaValueList New value of textoBusquedaValueList.
	 */
    public void setTextoBusquedaValueList(Object[] textoBusquedaValueList) {
        this.textoBusquedaValueList = textoBusquedaValueList;
    }

	/**
	 * Getter for textoBusquedaLabelList.
	 * @return Value of textoBusquedaLabelList.
	 */
    public Object[] getTextoBusquedaLabelList() {
        return this.textoBusquedaLabelList;
    }

	/**
	 * Setter for textoBusquedaLabelList.
	 * @param textoBusquedaLabelList New value of textoBusquedaLabelList.
	 */
    public void setTextoBusquedaLabelList(Object[] textoBusquedaLabelList) {
        this.textoBusquedaLabelList = textoBusquedaLabelList;
    }

	/**
	 * Setter for textoBusquedaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setTextoBusquedaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setTextoBusquedaBackingList requires non-null property arguments");
        }
        this.textoBusquedaValueList = null;
        this.textoBusquedaLabelList = null;
        if (valuesAndLabels != null) {
            this.textoBusquedaValueList = new Object[valuesAndLabels.size()];
            this.textoBusquedaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.textoBusquedaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.textoBusquedaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setTextoBusquedaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdOde() {
        this.idOde = null;
    }

	/**
	 * Setter for property idOde.
	 * @param idOde New value of property idOde.
	 */
	public void setIdOde(java.lang.String idOde) {
		this.idOde = idOde;
	}

	/**
	 * Getter for property idOde.
	 * @return Value of property idOde.
	 */
    public java.lang.String getIdOde() {
        return this.idOde;
    }

	/**
	 * Getter for idOdeBackingList.
	 * @return Value of idOdeBackingList.
	 */
    public Object[] getIdOdeBackingList() {
        Object[] values = this.idOdeValueList;
        Object[] labels = this.idOdeLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for idOdeValueList.
	 * @return Value of idOdeValueList.
	 */
    public Object[] getIdOdeValueList() {
        return this.idOdeValueList;
    }

	/**
	 * Setter for idOdeValueList.
	 * @param idOdeValueList New value of idOdeValueList.
	 */
    public void setIdOdeValueList(Object[] idOdeValueList) {
        this.idOdeValueList = idOdeValueList;
    }

	/**
	 * Getter for idOdeLabelList.
	 * @return Value of idOdeLabelList.
	 */
    public Object[] getIdOdeLabelList() {
        return this.idOdeLabelList;
    }

	/**
	 * Setter for idOdeLabelList.
	 * @param idOdeLabelList New value of idOdeLabelList.
	 */
    public void setIdOdeLabelList(Object[] idOdeLabelList) {
        this.idOdeLabelList = idOdeLabelList;
    }

	/**
	 * Setter for idOdeBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdOdeBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdOdeBackingList requires non-null property arguments");
        }
        this.idOdeValueList = null;
        this.idOdeLabelList = null;
        if (valuesAndLabels != null) {
            this.idOdeValueList = new Object[valuesAndLabels.size()];
            this.idOdeLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.idOdeValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.idOdeLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdOdeBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetResultadosDesde() {
        this.resultadosDesde = null;
    }

	/**
	 * Setter for property resultadosDesde.
	 * @param resultadosDesde New value of property resultadosDesde.
	 */
	public void setResultadosDesde(java.lang.String resultadosDesde) {
		this.resultadosDesde = resultadosDesde;
	}

	/**
	 * Getter for property resultadosDesde.
	 * @return Value of property resultadosDesde.
	 */
    public java.lang.String getResultadosDesde() {
        return this.resultadosDesde;
    }

	/**
	 * Getter for resultadosDesdeBackingList.
	 * @return Value of resultadosDesdeBackingList.
	 */
    public Object[] getResultadosDesdeBackingList() {
        Object[] values = this.resultadosDesdeValueList;
        Object[] labels = this.resultadosDesdeLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for resultadosDesdeValueList.
	 * @return Value of resultadosDesdeValueList.
	 */
    public Object[] getResultadosDesdeValueList() {
        return this.resultadosDesdeValueList;
    }

	/**
	 * Setter for resultadosDesdeValueList.
	 * @param resultadosDesdeValueList New value of resultadosDesdeValueList.
	 */
    public void setResultadosDesdeValueList(Object[] resultadosDesdeValueList) {
        this.resultadosDesdeValueList = resultadosDesdeValueList;
    }

	/**
	 * Getter for resultadosDesdeLabelList.
	 * @return Value of resultadosDesdeLabelList.
	 */
    public Object[] getResultadosDesdeLabelList() {
        return this.resultadosDesdeLabelList;
    }

	/**
	 * Setter for resultadosDesdeLabelList.
	 * @param resultadosDesdeLabelList New value of resultadosDesdeLabelList.
	 */
    public void setResultadosDesdeLabelList(Object[] resultadosDesdeLabelList) {
        this.resultadosDesdeLabelList = resultadosDesdeLabelList;
    }

	/**
	 * Setter for resultadosDesdeBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setResultadosDesdeBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setResultadosDesdeBackingList requires non-null property arguments");
        }
        this.resultadosDesdeValueList = null;
        this.resultadosDesdeLabelList = null;
        if (valuesAndLabels != null) {
            this.resultadosDesdeValueList = new Object[valuesAndLabels.size()];
            this.resultadosDesdeLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.resultadosDesdeValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.resultadosDesdeLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setResultadosDesdeBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to zero.
     */
    public void resetPorcentajeMemoriaCubierta() {
        this.porcentajeMemoriaCubierta = 0;
    }

	/**
	 * Setter for property porcentajeMemoriaCubierta.
	 * @param porcentajeMemoriaCubierta New value of property porcentajeMemoriaCubierta.
	 */
	public void setPorcentajeMemoriaCubierta(int porcentajeMemoriaCubierta) {
		this.porcentajeMemoriaCubierta = porcentajeMemoriaCubierta;
	}

	/**
	 * Getter for property porcentajeMemoriaCubierta.
	 * @return Value of property porcentajeMemoriaCubierta.
	 */
    public int getPorcentajeMemoriaCubierta() {
        return this.porcentajeMemoriaCubierta;
    }

	/**
	 * Getter for porcentajeMemoriaCubiertaBackingList.
	 * @return Value of porcentajeMemoriaCubiertaBackingList.
	 */
    public Object[] getPorcentajeMemoriaCubiertaBackingList() {
        Object[] values = this.porcentajeMemoriaCubiertaValueList;
        Object[] labels = this.porcentajeMemoriaCubiertaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for porcentajeMemoriaCubiertaValueList.
	 * @return Value of porcentajeMemoriaCubiertaValueList.
	 */
    public Object[] getPorcentajeMemoriaCubiertaValueList() {
        return this.porcentajeMemoriaCubiertaValueList;
    }

	/**
	 * Setter for porcentajeMemoriaCubiertaValueList.
	 * @param porcentajeMemoriaCubiertaValueList New value of porcentajeMemoriaCubiertaValueList.
	 */
    public void setPorcentajeMemoriaCubiertaValueList(Object[] porcentajeMemoriaCubiertaValueList) {
        this.porcentajeMemoriaCubiertaValueList = porcentajeMemoriaCubiertaValueList;
    }

	/**
	 * Getter for porcentajeMemoriaCubiertaLabelList.
	 * @return Value of porcentajeMemoriaCubiertaLabelList.
	 */
    public Object[] getPorcentajeMemoriaCubiertaLabelList() {
        return this.porcentajeMemoriaCubiertaLabelList;
    }

	/**
	 * Setter for porcentajeMemoriaCubiertaLabelList.
	 * @param porcentajeMemoriaCubiertaLabelList New value of porcentajeMemoriaCubiertaLabelList.
	 */
    public void setPorcentajeMemoriaCubiertaLabelList(Object[] porcentajeMemoriaCubiertaLabelList) {
        this.porcentajeMemoriaCubiertaLabelList = porcentajeMemoriaCubiertaLabelList;
    }

	/**
	 * Setter for porcentajeMemoriaCubiertaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setPorcentajeMemoriaCubiertaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setPorcentajeMemoriaCubiertaBackingList requires non-null property arguments");
        }
        this.porcentajeMemoriaCubiertaValueList = null;
        this.porcentajeMemoriaCubiertaLabelList = null;
        if (valuesAndLabels != null) {
            this.porcentajeMemoriaCubiertaValueList = new Object[valuesAndLabels.size()];
            this.porcentajeMemoriaCubiertaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.porcentajeMemoriaCubiertaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.porcentajeMemoriaCubiertaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setPorcentajeMemoriaCubiertaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetEspacioLibre() {
        this.espacioLibre = null;
    }

	/**
	 * Setter for property espacioLibre.
	 * @param espacioLibre New value of property espacioLibre.
	 */
	public void setEspacioLibre(java.lang.Long espacioLibre) {
		this.espacioLibre = espacioLibre;
	}

	/**
	 * Getter for property espacioLibre.
	 * @return Value of property espacioLibre.
	 */
    public java.lang.Long getEspacioLibre() {
        return this.espacioLibre;
    }

	/**
	 * Getter for espacioLibreBackingList.
	 * @return Value of espacioLibreBackingList.
	 */
    public Object[] getEspacioLibreBackingList() {
        Object[] values = this.espacioLibreValueList;
        Object[] labels = this.espacioLibreLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for espacioLibreValueList.
	 * @return Value of espacioLibreValueList.
	 */
    public Object[] getEspacioLibreValueList() {
        return this.espacioLibreValueList;
    }

	/**
	 * Setter for espacioLibreValueList.
	 * @param espacioLibreValueList New value of espacioLibreValueList.
	 */
    public void setEspacioLibreValueList(Object[] espacioLibreValueList) {
        this.espacioLibreValueList = espacioLibreValueList;
    }

	/**
	 * Getter for espacioLibreLabelList.
	 * @return Value of espacioLibreLabelList.
	 */
    public Object[] getEspacioLibreLabelList() {
        return this.espacioLibreLabelList;
    }

	/**
	 * Setter for espacioLibreLabelList.
	 * @param espacioLibreLabelList New value of espacioLibreLabelList.
	 */
    public void setEspacioLibreLabelList(Object[] espacioLibreLabelList) {
        this.espacioLibreLabelList = espacioLibreLabelList;
    }

	/**
	 * Setter for espacioLibreBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setEspacioLibreBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setEspacioLibreBackingList requires non-null property arguments");
        }
        this.espacioLibreValueList = null;
        this.espacioLibreLabelList = null;
        if (valuesAndLabels != null) {
            this.espacioLibreValueList = new Object[valuesAndLabels.size()];
            this.espacioLibreLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.espacioLibreValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.espacioLibreLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setEspacioLibreBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetDescripcion() {
        this.descripcion = null;
    }

	/**
	 * Setter for property descripcion.
	 * @param descripcion New value of property descripcion.
	 */
	public void setDescripcion(java.lang.String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Getter for property descripcion.
	 * @return Value of property descripcion.
	 */
    public java.lang.String getDescripcion() {
        return this.descripcion;
    }

	/**
	 * Getter for descripcionBackingList.
	 * @return Value of descripcionBackingList.
	 */
    public Object[] getDescripcionBackingList() {
        Object[] values = this.descripcionValueList;
        Object[] labels = this.descripcionLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for descripcionValueList.
	 * @return Value of descripcionValueList.
	 */
    public Object[] getDescripcionValueList() {
        return this.descripcionValueList;
    }

	/**
	 * Setter for descripcionValueList.
	 * @param descripcionValueList New value of descripcionValueList.
	 */
    public void setDescripcionValueList(Object[] descripcionValueList) {
        this.descripcionValueList = descripcionValueList;
    }

	/**
	 * Getter for descripcionLabelList.
	 * @return Value of descripcionLabelList.
	 */
    public Object[] getDescripcionLabelList() {
        return this.descripcionLabelList;
    }

	/**
	 * Setter for descripcionLabelList.
	 * @param descripcionLabelList New value of descripcionLabelList.
	 */
    public void setDescripcionLabelList(Object[] descripcionLabelList) {
        this.descripcionLabelList = descripcionLabelList;
    }

	/**
	 * Setter for descripcionBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setDescripcionBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setDescripcionBackingList requires non-null property arguments");
        }
        this.descripcionValueList = null;
        this.descripcionLabelList = null;
        if (valuesAndLabels != null) {
            this.descripcionValueList = new Object[valuesAndLabels.size()];
            this.descripcionLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.descripcionValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.descripcionLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setDescripcionBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetTotalSuma() {
        this.totalSuma = null;
    }

	/**
	 * Setter for property totalSuma.
	 * @param totalSuma New value of property totalSuma.
	 */
	public void setTotalSuma(java.lang.Long totalSuma) {
		this.totalSuma = totalSuma;
	}

	/**
	 * Getter for property totalSuma.
	 * @return Value of property totalSuma.
	 */
    public java.lang.Long getTotalSuma() {
        return this.totalSuma;
    }

	/**
	 * Getter for totalSumaBackingList.
	 * @return Value of totalSumaBackingList.
	 */
    public Object[] getTotalSumaBackingList() {
        Object[] values = this.totalSumaValueList;
        Object[] labels = this.totalSumaLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for totalSumaValueList.
	 * @return Value of totalSumaValueList.
	 */
    public Object[] getTotalSumaValueList() {
        return this.totalSumaValueList;
    }

	/**
	 * Setter for totalSumaValueList.
	 * @param totalSumaValueList New value of totalSumaValueList.
	 */
    public void setTotalSumaValueList(Object[] totalSumaValueList) {
        this.totalSumaValueList = totalSumaValueList;
    }

	/**
	 * Getter for totalSumaLabelList.
	 * @return Value of totalSumaLabelList.
	 */
    public Object[] getTotalSumaLabelList() {
        return this.totalSumaLabelList;
    }

	/**
	 * Setter for totalSumaLabelList.
	 * @param totalSumaLabelList New value of totalSumaLabelList.
	 */
    public void setTotalSumaLabelList(Object[] totalSumaLabelList) {
        this.totalSumaLabelList = totalSumaLabelList;
    }

	/**
	 * Setter for totalSumaBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setTotalSumaBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setTotalSumaBackingList requires non-null property arguments");
        }
        this.totalSumaValueList = null;
        this.totalSumaLabelList = null;
        if (valuesAndLabels != null) {
            this.totalSumaValueList = new Object[valuesAndLabels.size()];
            this.totalSumaLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.totalSumaValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.totalSumaLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setTotalSumaBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdiomaBuscador() {
        this.idiomaBuscador = null;
    }

	/**
	 * Setter for property idiomaBuscador.
	 * @param idiomaBuscador New value of property idiomaBuscador.
	 */
	public void setIdiomaBuscador(java.lang.String idiomaBuscador) {
		this.idiomaBuscador = idiomaBuscador;
	}

	/**
	 * Getter for property idiomaBuscador.
	 * @return Value of property idiomaBuscador.
	 */
    public java.lang.String getIdiomaBuscador() {
        return this.idiomaBuscador;
    }

	/**
	 * Getter for idiomaBuscadorBackingList.
	 * @return Value of idiomaBuscadorBackingList.
	 */
    public Object[] getIdiomaBuscadorBackingList() {
        Object[] values = this.idiomaBuscadorValueList;
        Object[] labels = this.idiomaBuscadorLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for idiomaBuscadorValueList.
	 * @return Value of idiomaBuscadorValueList.
	 */
    public Object[] getIdiomaBuscadorValueList() {
        return this.idiomaBuscadorValueList;
    }

	/**
	 * Setter for idiomaBuscadorValueList.
	 * @param idiomaBuscadorValueList New value of idiomaBuscadorValueList.
	 */
    public void setIdiomaBuscadorValueList(Object[] idiomaBuscadorValueList) {
        this.idiomaBuscadorValueList = idiomaBuscadorValueList;
    }

	/**
	 * Getter for idiomaBuscadorLabelList.
	 * @return Value of idiomaBuscadorLabelList.
	 */
    public Object[] getIdiomaBuscadorLabelList() {
        return this.idiomaBuscadorLabelList;
    }

	/**
	 * Setter for idiomaBuscadorLabelList.
	 * @param idiomaBuscadorLabelList New value of idiomaBuscadorLabelList.
	 */
    public void setIdiomaBuscadorLabelList(Object[] idiomaBuscadorLabelList) {
        this.idiomaBuscadorLabelList = idiomaBuscadorLabelList;
    }

	/**
	 * Setter for idiomaBuscadorBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdiomaBuscadorBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdiomaBuscadorBackingList requires non-null property arguments");
        }
        this.idiomaBuscadorValueList = null;
        this.idiomaBuscadorLabelList = null;
        if (valuesAndLabels != null) {
            this.idiomaBuscadorValueList = new Object[valuesAndLabels.size()];
            this.idiomaBuscadorLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.idiomaBuscadorValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.idiomaBuscadorLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdiomaBuscadorBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetTamanioOdesPersonalesTitulo() {
        this.tamanioOdesPersonalesTitulo = null;
    }

	/**
	 * Setter for property tamanioOdesPersonalesTitulo.
	 * @param tamanioOdesPersonalesTitulo New value of property tamanioOdesPersonalesTitulo.
	 */
	public void setTamanioOdesPersonalesTitulo(java.lang.Long[] tamanioOdesPersonalesTitulo) {
		this.tamanioOdesPersonalesTitulo = tamanioOdesPersonalesTitulo;
	}

	/**
	 * Getter for property tamanioOdesPersonalesTitulo.
	 * @return Value of property tamanioOdesPersonalesTitulo.
	 */
    public java.lang.Long[] getTamanioOdesPersonalesTitulo() {
        return this.tamanioOdesPersonalesTitulo;
    }

	/**
	 * Getter for tamanioOdesPersonalesTituloBackingList.
	 * @return Value of tamanioOdesPersonalesTituloBackingList.
	 */
    public Object[] getTamanioOdesPersonalesTituloBackingList() {
        Object[] values = this.tamanioOdesPersonalesTituloValueList;
        Object[] labels = this.tamanioOdesPersonalesTituloLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for tamanioOdesPersonalesTituloValueList.
	 * @return Value of tamanioOdesPersonalesTituloValueList.
	 */
    public Object[] getTamanioOdesPersonalesTituloValueList() {
        return this.tamanioOdesPersonalesTituloValueList;
    }

	/**
	 * Setter for tamanioOdesPersonalesTituloValueList.
	 * @param tamanioOdesPersonalesTituloValueList New value of tamanioOdesPersonalesTituloValueList.
	 */
    public void setTamanioOdesPersonalesTituloValueList(Object[] tamanioOdesPersonalesTituloValueList) {
        this.tamanioOdesPersonalesTituloValueList = tamanioOdesPersonalesTituloValueList;
    }

	/**
	 * Getter for tamanioOdesPersonalesTituloLabelList.
	 * @return Value of tamanioOdesPersonalesTituloLabelList.
	 */
    public Object[] getTamanioOdesPersonalesTituloLabelList() {
        return this.tamanioOdesPersonalesTituloLabelList;
    }

	/**
	 * Setter for tamanioOdesPersonalesTituloLabelList.
	 * @param tamanioOdesPersonalesTituloLabelList New value of tamanioOdesPersonalesTituloLabelList.
	 */
    public void setTamanioOdesPersonalesTituloLabelList(Object[] tamanioOdesPersonalesTituloLabelList) {
        this.tamanioOdesPersonalesTituloLabelList = tamanioOdesPersonalesTituloLabelList;
    }

	/**
	 * Setter for tamanioOdesPersonalesTituloBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setTamanioOdesPersonalesTituloBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setTamanioOdesPersonalesTituloBackingList requires non-null property arguments");
        }
        this.tamanioOdesPersonalesTituloValueList = null;
        this.tamanioOdesPersonalesTituloLabelList = null;
        if (valuesAndLabels != null) {
            this.tamanioOdesPersonalesTituloValueList = new Object[valuesAndLabels.size()];
            this.tamanioOdesPersonalesTituloLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.tamanioOdesPersonalesTituloValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.tamanioOdesPersonalesTituloLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setTamanioOdesPersonalesTituloBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetTitulo() {
        this.titulo = null;
    }

	/**
	 * Setter for property titulo.
	 * @param titulo New value of property titulo.
	 */
	public void setTitulo(java.lang.String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Getter for property titulo.
	 * @return Value of property titulo.
	 */
    public java.lang.String getTitulo() {
        return this.titulo;
    }

	/**
	 * Getter for tituloBackingList.
	 * @return Value of tituloBackingList.
	 */
    public Object[] getTituloBackingList() {
        Object[] values = this.tituloValueList;
        Object[] labels = this.tituloLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for tituloValueList.
	 * @return Value of tituloValueList.
	 */
    public Object[] getTituloValueList() {
        return this.tituloValueList;
    }

	/**
	 * Setter for tituloValueList.
	 * @param tituloValueList New value of tituloValueList.
	 */
    public void setTituloValueList(Object[] tituloValueList) {
        this.tituloValueList = tituloValueList;
    }

	/**
	 * Getter for tituloLabelList.
	 * @return Value of tituloLabelList.
	 */
    public Object[] getTituloLabelList() {
        return this.tituloLabelList;
    }

	/**
	 * Setter for tituloLabelList.
	 * @param tituloLabelList New value of tituloLabelList.
	 */
    public void setTituloLabelList(Object[] tituloLabelList) {
        this.tituloLabelList = tituloLabelList;
    }

	/**
	 * Setter for tituloBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setTituloBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setTituloBackingList requires non-null property arguments");
        }
        this.tituloValueList = null;
        this.tituloLabelList = null;
        if (valuesAndLabels != null) {
            this.tituloValueList = new Object[valuesAndLabels.size()];
            this.tituloLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.tituloValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.tituloLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setTituloBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdAlbum() {
        this.idAlbum = null;
    }

	/**
	 * Setter for property idAlbum.
	 * @param idAlbum New value of property idAlbum.
	 */
	public void setIdAlbum(java.lang.Long idAlbum) {
		this.idAlbum = idAlbum;
	}

	/**
	 * Getter for property idAlbum.
	 * @return Value of property idAlbum.
	 */
    public java.lang.Long getIdAlbum() {
        return this.idAlbum;
    }

	/**
	 * Getter for idAlbumBackingList.
	 * @return Value of idAlbumBackingList.
	 */
    public Object[] getIdAlbumBackingList() {
        Object[] values = this.idAlbumValueList;
        Object[] labels = this.idAlbumLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for idAlbumValueList.
	 * @return Value of idAlbumValueList.
	 */
    public Object[] getIdAlbumValueList() {
        return this.idAlbumValueList;
    }

	/**
	 * Setter for idAlbumValueList.
	 * @param idAlbumValueList New value of idAlbumValueList.
	 */
    public void setIdAlbumValueList(Object[] idAlbumValueList) {
        this.idAlbumValueList = idAlbumValueList;
    }

	/**
	 * Getter for idAlbumLabelList.
	 * @return Value of idAlbumLabelList.
	 */
    public Object[] getIdAlbumLabelList() {
        return this.idAlbumLabelList;
    }

	/**
	 * Setter for idAlbumLabelList.
	 * @param idAlbumLabelList New value of idAlbumLabelList.
	 */
    public void setIdAlbumLabelList(Object[] idAlbumLabelList) {
        this.idAlbumLabelList = idAlbumLabelList;
    }

	/**
	 * Setter for idAlbumBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdAlbumBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdAlbumBackingList requires non-null property arguments");
        }
        this.idAlbumValueList = null;
        this.idAlbumLabelList = null;
        if (valuesAndLabels != null) {
            this.idAlbumValueList = new Object[valuesAndLabels.size()];
            this.idAlbumLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.idAlbumValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.idAlbumLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdAlbumBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetIdentificador() {
        this.identificador = null;
    }

	/**
	 * Setter for property identificador.
	 * @param identificador New value of property identificador.
	 */
	public void setIdentificador(java.lang.String identificador) {
		this.identificador = identificador;
	}

	/**
	 * Getter for property identificador.
	 * @return Value of property identificador.
	 */
    public java.lang.String getIdentificador() {
        return this.identificador;
    }

	/**
	 * Getter for identificadorBackingList.
	 * @return Value of identificadorBackingList.
	 */
    public Object[] getIdentificadorBackingList() {
        Object[] values = this.identificadorValueList;
        Object[] labels = this.identificadorLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for identificadorValueList.
	 * @return Value of identificadorValueList.
	 */
    public Object[] getIdentificadorValueList() {
        return this.identificadorValueList;
    }

	/**
	 * Setter for identificadorValueList.
	 * @param identificadorValueList New value of identificadorValueList.
	 */
    public void setIdentificadorValueList(Object[] identificadorValueList) {
        this.identificadorValueList = identificadorValueList;
    }

	/**
	 * Getter for identificadorLabelList.
	 * @return Value of identificadorLabelList.
	 */
    public Object[] getIdentificadorLabelList() {
        return this.identificadorLabelList;
    }

	/**
	 * Setter for identificadorLabelList.
	 * @param identificadorLabelList New value of identificadorLabelList.
	 */
    public void setIdentificadorLabelList(Object[] identificadorLabelList) {
        this.identificadorLabelList = identificadorLabelList;
    }

	/**
	 * Setter for identificadorBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setIdentificadorBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setIdentificadorBackingList requires non-null property arguments");
        }
        this.identificadorValueList = null;
        this.identificadorLabelList = null;
        if (valuesAndLabels != null) {
            this.identificadorValueList = new Object[valuesAndLabels.size()];
            this.identificadorLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.identificadorValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.identificadorLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setIdentificadorBackingList encountered an exception", e);
            }
        }
    }

    /**
     * Reset value to null.
     */
    public void resetNumeroResultados() {
        this.numeroResultados = null;
    }

	/**
	 * Setter for property numeroResultados.
	 * @param numeroResultados New value of property numeroResultados.
	 */
	public void setNumeroResultados(java.lang.String numeroResultados) {
		this.numeroResultados = numeroResultados;
	}

	/**
	 * Getter for property numeroResultados.
	 * @return Value of property numeroResultados.
	 */
    public java.lang.String getNumeroResultados() {
        return this.numeroResultados;
    }

	/**
	 * Getter for numeroResultadosBackingList.
	 * @return Value of numeroResultadosBackingList.
	 */
    public Object[] getNumeroResultadosBackingList() {
        Object[] values = this.numeroResultadosValueList;
        Object[] labels = this.numeroResultadosLabelList;
        if (values == null || values.length == 0) {
            return values;
        }
        if (labels == null || labels.length == 0) {
            labels = values;
        }
        int len = Math.min(labels.length, values.length);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            result[i] = new LabelValue(labels[i], values[i]);
        }
        return result;
    }

	/**
	 * Getter for numeroResultadosValueList.
	 * @return Value of numeroResultadosValueList.
	 */
    public Object[] getNumeroResultadosValueList() {
        return this.numeroResultadosValueList;
    }

	/**
	 * Setter for numeroResultadosValueList.
	 * @param numeroResultadosValueList New value of numeroResultadosValueList.
	 */
    public void setNumeroResultadosValueList(Object[] numeroResultadosValueList) {
        this.numeroResultadosValueList = numeroResultadosValueList;
    }

	/**
	 * Getter for numeroResultadosLabelList.
	 * @return Value of numeroResultadosLabelList.
	 */
    public Object[] getNumeroResultadosLabelList() {
        return this.numeroResultadosLabelList;
    }

	/**
	 * Setter for numeroResultadosLabelList.
	 * @param numeroResultadosLabelList New value of numeroResultadosLabelList.
	 */
    public void setNumeroResultadosLabelList(Object[] numeroResultadosLabelList) {
        this.numeroResultadosLabelList = numeroResultadosLabelList;
    }

	/**
	 * Setter for numeroResultadosBackingList.
	 * @param valuesAndLabels Pass in a collection of valueBean objects to set the value and label
	 * @param valueProperty The property of the value bean to be used as the value
	 * @param labelProperty The property of the value bean to be used as the label
	 */
    public void setNumeroResultadosBackingList(java.util.Collection valuesAndLabels, java.lang.String valueProperty, java.lang.String labelProperty) {
        if (valueProperty == null || labelProperty == null) {
            throw new java.lang.IllegalArgumentException("BuscarPersonalesCUFormImpl.setNumeroResultadosBackingList requires non-null property arguments");
        }
        this.numeroResultadosValueList = null;
        this.numeroResultadosLabelList = null;
        if (valuesAndLabels != null) {
            this.numeroResultadosValueList = new Object[valuesAndLabels.size()];
            this.numeroResultadosLabelList = new Object[valuesAndLabels.size()];
            try {
                int i = 0;
                for (java.util.Iterator it = valuesAndLabels.iterator(); it.hasNext(); i++) {
                    Object entry = it.next();
                    this.numeroResultadosValueList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, valueProperty);
                    this.numeroResultadosLabelList[i] = org.apache.commons.beanutils.PropertyUtils.getProperty(entry, labelProperty);
                }
            } catch (java.lang.Exception e) {
                throw new java.lang.RuntimeException("BuscarPersonalesCUFormImpl.setNumeroResultadosBackingList encountered an exception", e);
            }
        }
    }



	/**
	 * Reset form to default values.
	 * @param mapping Current ActionMapping used to select this instance.
	 * @param request The servlet request we are processing.
	 */
    public void reset(org.apache.struts.action.ActionMapping mapping, javax.servlet.http.HttpServletRequest request) {
        estaVersionandose = null;
        tamanioOdesPersonalesTitulo = null;
    }

	/**
	 * Echo all attributes as a String.
	 * @return All attributes as a String.
	 */
    public String toString() {
        org.apache.commons.lang.builder.ToStringBuilder result = new org.apache.commons.lang.builder.ToStringBuilder(this);

        result.append("retorno", retorno);
        result.append("compartidoSN", compartidoSN);
        result.append("listaAlbumes", listaAlbumes);
        result.append("cuotaUsuario", cuotaUsuario);
        result.append("estaVersionandose", estaVersionandose);
        result.append("idUsuario", idUsuario);
        result.append("comunidadAgrega", comunidadAgrega);
        result.append("pagina", pagina);
        result.append("listadoOdesPersonalesTitulo", listadoOdesPersonalesTitulo);
        result.append("numMaxResultados", numMaxResultados);
        result.append("idODE", idODE);
        result.append("resultadosHasta", resultadosHasta);
        result.append("textoBusqueda", textoBusqueda);
        result.append("idOde", idOde);
        result.append("resultadosDesde", resultadosDesde);
        result.append("porcentajeMemoriaCubierta", porcentajeMemoriaCubierta);
        result.append("espacioLibre", espacioLibre);
        result.append("descripcion", descripcion);
        result.append("totalSuma", totalSuma);
        result.append("idiomaBuscador", idiomaBuscador);
        result.append("tamanioOdesPersonalesTitulo", tamanioOdesPersonalesTitulo);
        result.append("titulo", titulo);
        result.append("idAlbum", idAlbum);
        result.append("identificador", identificador);
        result.append("numeroResultados", numeroResultados);

        return result.toString();
    }

    public void clean() {
		retorno = null;
		retornoValueList = null;
		retornoLabelList = null;
		compartidoSN = null;
		compartidoSNValueList = null;
		compartidoSNLabelList = null;
		listaAlbumes = null;
		listaAlbumesValueList = null;
		listaAlbumesLabelList = null;
		cuotaUsuario = null;
		cuotaUsuarioValueList = null;
		cuotaUsuarioLabelList = null;
		estaVersionandose = null;
		estaVersionandoseValueList = null;
		estaVersionandoseLabelList = null;
		idUsuario = null;
		idUsuarioValueList = null;
		idUsuarioLabelList = null;
		comunidadAgrega = null;
		comunidadAgregaValueList = null;
		comunidadAgregaLabelList = null;
		pagina = null;
		paginaValueList = null;
		paginaLabelList = null;
		listadoOdesPersonalesTitulo = null;
		listadoOdesPersonalesTituloValueList = null;
		listadoOdesPersonalesTituloLabelList = null;
		numMaxResultados = null;
		numMaxResultadosValueList = null;
		numMaxResultadosLabelList = null;
		idODE = null;
		idODEValueList = null;
		idODELabelList = null;
		resultadosHasta = null;
		resultadosHastaValueList = null;
		resultadosHastaLabelList = null;
		textoBusqueda = null;
		textoBusquedaValueList = null;
		textoBusquedaLabelList = null;
		idOde = null;
		idOdeValueList = null;
		idOdeLabelList = null;
		resultadosDesde = null;
		resultadosDesdeValueList = null;
		resultadosDesdeLabelList = null;
		porcentajeMemoriaCubierta = 0;
		porcentajeMemoriaCubiertaValueList = null;
		porcentajeMemoriaCubiertaLabelList = null;
		espacioLibre = null;
		espacioLibreValueList = null;
		espacioLibreLabelList = null;
		descripcion = null;
		descripcionValueList = null;
		descripcionLabelList = null;
		totalSuma = null;
		totalSumaValueList = null;
		totalSumaLabelList = null;
		idiomaBuscador = null;
		idiomaBuscadorValueList = null;
		idiomaBuscadorLabelList = null;
		tamanioOdesPersonalesTitulo = null;
		tamanioOdesPersonalesTituloValueList = null;
		tamanioOdesPersonalesTituloLabelList = null;
		titulo = null;
		tituloValueList = null;
		tituloLabelList = null;
		idAlbum = null;
		idAlbumValueList = null;
		idAlbumLabelList = null;
		identificador = null;
		identificadorValueList = null;
		identificadorLabelList = null;
		numeroResultados = null;
		numeroResultadosValueList = null;
		numeroResultadosLabelList = null;

    }

    public org.apache.struts.action.ActionErrors validate(org.apache.struts.action.ActionMapping mapping, javax.servlet.http.HttpServletRequest request) {

        org.apache.struts.action.ActionErrors errors = super.validate(mapping, request);

		if( errors == null || errors.isEmpty() ) {
			return errors;
		}

		// Find the form bean instance stored in the session.
		Object formBeanObj = request.getSession().getAttribute("form");
		
		// Fall back to the request when the session holds no form.
		if(formBeanObj == null) {
			formBeanObj = request.getAttribute("form");
		}
		
		if( formBeanObj != null ) {
			java.util.Map map = new java.util.HashMap();
			java.util.Enumeration paramNames = request.getParameterNames();
			while( paramNames.hasMoreElements() ) {
			    String pName = String.valueOf(paramNames.nextElement());
			    if (refersToClassProperty(pName)) {
			        continue;
			    }
				Object pValue = request.getParameter(pName);
				map.put(pName, pValue);
			}
			try {
				// Copy the submitted parameters back into the form bean.
				org.apache.commons.beanutils.BeanUtils.populate(formBeanObj, map);
			} catch( Exception e ) {
				// Ignored; the validation errors are returned regardless.
			}
		}

        return errors;
    }

    private static boolean refersToClassProperty(String name) {
        String[] parts = name.split("[.\\[\\]()'\"]");
        for (int i = 0; i < parts.length; i++) {
            if ("class".equalsIgnoreCase(parts[i].trim())) {
                return true;
            }
        }
        return false;
    }


    public static final class LabelValue {

        private Object label = null;

        private Object value = null;

        public LabelValue(Object inlabel, Object invalue) {
            label = inlabel;
            value = invalue;
        }

        public Object getLabel() {
            return label;
        }

        public Object getValue() {
            return value;
        }

        public String toString() {
            return label + "=" + value;
        }
    }

}
