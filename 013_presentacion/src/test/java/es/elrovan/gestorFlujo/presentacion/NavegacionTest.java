package es.elrovan.gestorFlujo.presentacion;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web tier deploys, every forward-only action answers with its page, and the
 * validator's rules send a wrong input back with its message.
 */
public class NavegacionTest
{
    @BeforeClass
    public static void arrancar() throws Exception
    {
        Contenedor.arrancar();
    }

    @Before
    public void sesion()
    {
        Contenedor.nuevaSesion();
    }

    private static final String[][] PAGINAS = {
        {"MostrarOdesAlbumEliminar", "Eliminar ODE del"}, {"MostrarOdesAlbumEliminarAlbum", "Eliminar \u00e1lbum"},
        {"MostrarOdesAlbumPrevisualizar", "Previsualizar ODE"}, {"MostrarOdesAlbumProponer", "Proponer ODE"},
        {"MostrarOdesAlbumVerHistorial", "Historial del ODE"}, {"MostrarOdesAlbumPropuestos", "ODEs propuestos"},
        {"MostrarOdesAlbumPublicados", "ODEs publicados"}, {"MostrarOdesAlbumPublicadosAutonomos", "ODEs publicados aut"},
        {"MostrarODESPersonalesListarAlbum", "ODEs del \u00e1lbum"}, {"MostrarODESPersonalesModificarAlbum", "Modificar \u00e1lbum"},
        {"MostrarODESPersonalesPrevisualizar", "Previsualizar ODE"}, {"MostrarODESPersonalesProponer", "Proponer ODE"},
        {"ListadoOdesPersonalesPorTituloEnviarAlbum", "Enviar ODE a un"}, {"ListadoOdesPersonalesPorTituloExportar", "Exportar ODE"},
        {"ListadoOdesPersonalesPorTituloPrevisualizar", "Previsualizar ODE"}, {"ListadoOdesPersonalesPorTituloProponer", "Proponer ODE"},
        {"ListadoOdesPublicadosPorTituloPersonales", "Objetos personales"}, {"ListadoOdesPublicadosPorTituloPrevisualizar", "Previsualizar ODE"},
        {"ListadoOdesPublicadosPorTituloPropuestos", "ODEs propuestos"}, {"ListadoOdesPublicadosPorTituloPublicadosAutonomos", "ODEs publicados aut"},
        {"ListadoOdesPublicadosPorTituloVerHistorial", "Historial del ODE"},
        {"MostrarODESPublicadosAutonomosPersonales", "Objetos personales"}, {"MostrarODESPublicadosAutonomosPrevisualizar", "Previsualizar ODE"},
        {"MostrarODESPublicadosAutonomosPropuestos", "ODEs propuestos"}, {"MostrarODESPublicadosAutonomosPublicados", "ODEs publicados"},
        {"MostrarODESDespublicadosPrevisualizar", "Previsualizar ODE"}, {"MostrarODESDespublicadosPublicar", "Publicar ODE"},
        {"MostrarODESPendientesRechazar", "Rechazar ODE"}, {"MostrarODESPendientesVerHistorial", "Historial del ODE"},
        {"MostrarODESCompartidosExportarCompartidos", "Exportar ODE"}, {"MostrarODESCompartidosImportarCompartido", "Importar ODE compartido"},
        {"SeleccionFicheroCancelar", "Objetos personales"}, {"ResultadoActualizacionContinuar", "Objetos personales"},
    };

    @Test
    public void cadaAccionDeNavegacionMuestraSuPagina() throws Exception
    {
        for (String[] pagina : PAGINAS)
        {
            String respuesta = Contenedor.enviar("/" + pagina[0] + ".do", "idODE", "ODE-001", "idOde", "ODE-001", "idAlbum", "1");
            assertTrue(pagina[0] + ": " + respuesta, respuesta.startsWith("200\n"));
            assertTrue(pagina[0] + ": " + respuesta, respuesta.contains("<h1>" + pagina[1]));
        }
    }

    @Test
    public void unaEntradaErroneaVuelveConSuMensaje() throws Exception
    {
        String vacio = Contenedor.enviar("/MostrarODESPersonalesPrevisualizar.do", "idOde", "");
        assertTrue(vacio, vacio.contains("<h1>Objetos personales") && vacio.contains("Identificador del ODE es obligatorio."));
        String mal = Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-001", "compartidoSN", "X");
        assertTrue(mal, mal.contains("<h1>ODEs del \u00e1lbum") && mal.contains("Compartido (S/N) no es v\u00e1lido."));
        String numero = Contenedor.enviar("/MostrarODESPersonalesModificarAlbum.do", "idAlbum", "uno");
        assertTrue(numero, numero.contains("Identificador del \u00e1lbum es obligatorio."));
    }
}
