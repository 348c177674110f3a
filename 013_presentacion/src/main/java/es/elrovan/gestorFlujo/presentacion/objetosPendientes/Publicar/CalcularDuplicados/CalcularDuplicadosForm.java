package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

/**
 * Form passed to {@link CalcularDuplicadosController#calcularDuplicados}.
 */
public interface CalcularDuplicadosForm
{
    public String getIdODE();
    public String getRetorno();
}
