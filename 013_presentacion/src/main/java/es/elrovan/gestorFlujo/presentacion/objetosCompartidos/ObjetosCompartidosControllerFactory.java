package es.elrovan.gestorFlujo.presentacion.objetosCompartidos;

/**
 * The controller is created once when this class loads. Every call returns that same object, so it
 * is shared by all requests and threads.
 */
public class ObjetosCompartidosControllerFactory
{

     // The singleton instance of the controller.
     private final static ObjetosCompartidosController INSTANCE = new ObjetosCompartidosControllerImpl();

     /**
     * Gets the single instance of {@link es.elrovan.gestorFlujo.presentacion.objetosCompartidos.ObjetosCompartidosController}
     *
     * @return ObjetosCompartidosController instance.
     */
     public static final ObjetosCompartidosController getObjetosCompartidosControllerInstance()
     {
          return INSTANCE;
     }

}
