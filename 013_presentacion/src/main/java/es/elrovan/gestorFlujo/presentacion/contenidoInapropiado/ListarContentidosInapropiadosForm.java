package es.elrovan.gestorFlujo.presentacion.contenidoInapropiado;

import java.util.Collection;

/**
 * Contract for a form that carries only the contenidos collection. The collection can also be set
 * and read as an array.
 */
public interface ListarContentidosInapropiadosForm {
	  /**
	   * Sets the list of contenidos
	   */
	  public void setContenidos(Collection contenidos);

	  /**
	   * Gets the list of contenidos
	   */
	  public Collection getContenidos();

	  /** 
	   * Sets the array of contenidos
	   */
	  public void setContenidosAsArray(Object[] array);

	  /**
	   * Gets the array of contenidos
	   */
	  public Object[] getContenidosAsArray();

	  /**
	   * Resets the property contenidos
	   */
	  public void resetContenidos();

	}
