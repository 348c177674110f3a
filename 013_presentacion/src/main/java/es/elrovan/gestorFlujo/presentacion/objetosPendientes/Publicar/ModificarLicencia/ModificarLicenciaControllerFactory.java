package es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.ModificarLicencia;

public class ModificarLicenciaControllerFactory
{
    /**
     * One controller, created at class load, serves every request, so it must not keep per-request
     * state in fields.
     */
    private static final ModificarLicenciaController INSTANCE = new ModificarLicenciaControllerImpl();

    /**
     * Gets the instance of the <code>ModificarLicenciaController</code> instance that
     *                     Controlador para la implementación del flujo del Caso de Uso "Modificar licencia".
     */
    public static final ModificarLicenciaController getModificarLicenciaControllerInstance()
    {
        return INSTANCE;
    }
}
