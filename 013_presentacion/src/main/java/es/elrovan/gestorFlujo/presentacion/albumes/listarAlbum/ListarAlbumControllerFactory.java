package es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum;

/**
 * The controller is created once when this class loads. Every call returns that same object, so it
 * is shared by all requests and threads.
 */
public class ListarAlbumControllerFactory
{

     // The singleton instance of the controller.
     private final static ListarAlbumController INSTANCE = new ListarAlbumControllerImpl();

     /**
     * Gets the single instance of {@link es.elrovan.gestorFlujo.presentacion.albumes.listarAlbum.ListarAlbumController}
     *
     * @return ListarAlbumController instance.
     */
     public static final ListarAlbumController getListarAlbumControllerInstance()
     {
          return INSTANCE;
     }

}
