package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

/**
 * Form passed to {@link CalcularDuplicadosController#cargarDuplicados}.
 */
public interface CargarDuplicadosForm
{
    public void setListaDuplicados(java.util.Collection listaDuplicados);
    public java.util.Collection getListaDuplicados();
}
