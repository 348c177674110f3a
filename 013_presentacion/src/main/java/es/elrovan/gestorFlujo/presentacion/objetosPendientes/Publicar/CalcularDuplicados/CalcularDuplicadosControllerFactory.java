/*
 * Holds one CalcularDuplicadosControllerImpl, created when the class is initialised, and returns
 * that same shared instance to every caller.
 */
package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados;

public class CalcularDuplicadosControllerFactory {
   private static final CalcularDuplicadosController INSTANCE =
      new CalcularDuplicadosControllerImpl();

   /**
    * Gets the current instance of CalcularDuplicadosController
    * @return CalcularDuplicadosController
    */
   public static final CalcularDuplicadosController getCalcularDuplicadosControllerInstance() {
      return INSTANCE;
   }
}
