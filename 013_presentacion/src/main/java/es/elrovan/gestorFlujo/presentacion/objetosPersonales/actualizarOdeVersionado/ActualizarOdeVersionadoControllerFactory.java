package es.elrovan.gestorFlujo.presentacion.objetosPersonales.actualizarOdeVersionado;

public class ActualizarOdeVersionadoControllerFactory
{
    /**
     * Built once when the class is initialised. Every caller gets this same controller for all
     * requests.
     */
    private final static ActualizarOdeVersionadoController INSTANCE = new ActualizarOdeVersionadoControllerImpl();

    /**
     * Gets the singleton instance of the ActualizarOdeVersionadoController
     * @return the instance of ActualizarOdeVersionadoController
     */
    public static final ActualizarOdeVersionadoController getActualizarOdeVersionadoControllerInstance()
    {
        return INSTANCE;
    }
}
