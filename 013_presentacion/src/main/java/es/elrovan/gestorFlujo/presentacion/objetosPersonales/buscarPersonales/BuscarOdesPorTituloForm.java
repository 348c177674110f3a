package es.elrovan.gestorFlujo.presentacion.objetosPersonales.buscarPersonales;

/**
 * Form of the search of personal ODEs by title.
 */
public interface BuscarOdesPorTituloForm
{
}
