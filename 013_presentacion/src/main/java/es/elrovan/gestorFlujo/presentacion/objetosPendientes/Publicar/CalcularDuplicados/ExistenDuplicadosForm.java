package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

/**
 * Form passed to {@link CalcularDuplicadosController#existenDuplicados}.
 */
public interface ExistenDuplicadosForm
{
}
