package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

/**
 * Form passed to {@link ActualizarOdeVersionadoController#selectAction}: the button pressed.
 */
public interface SelectActionForm
{
    public void setAction(String action);
    public String getAction();
    public void resetAction();
}
