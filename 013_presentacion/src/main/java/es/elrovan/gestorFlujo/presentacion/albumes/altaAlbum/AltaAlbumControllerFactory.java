package es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum;

/**
 * The controller is created once when this class loads. Every call returns that same object, so it
 * is shared by all requests and threads.
 */
public class AltaAlbumControllerFactory
{

     // The singleton instance of the controller.
     private final static AltaAlbumController INSTANCE = new AltaAlbumControllerImpl();

     /**
     * Gets the single instance of {@link es.elrovan.gestorFlujo.presentacion.albumes.altaAlbum.AltaAlbumController}
     *
     * @return AltaAlbumController instance.
     */
     public static final AltaAlbumController getAltaAlbumControllerInstance()
     {
          return INSTANCE;
     }

}
