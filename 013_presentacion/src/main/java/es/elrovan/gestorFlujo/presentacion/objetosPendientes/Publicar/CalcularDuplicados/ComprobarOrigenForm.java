package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

/**
 * Form passed to {@link CalcularDuplicadosController#comprobarOrigen}.
 */
public interface ComprobarOrigenForm
{
}
