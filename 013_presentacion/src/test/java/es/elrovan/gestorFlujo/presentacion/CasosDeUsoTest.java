package es.elrovan.gestorFlujo.presentacion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The use cases behind the controllers, through the running web application and the
 * in-memory stand-in services.
 */
public class CasosDeUsoTest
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

    @Test
    public void creaUnAlbumYRechazaElTituloVacioOElRepetido() throws Exception
    {
        String vacio = Contenedor.enviar("/CrearAceptar.do", "titulo", "", "descripcion", "d");
        assertTrue(vacio, vacio.contains("<h1>Nuevo \u00e1lbum") && vacio.contains("T\u00edtulo es obligatorio."));
        String creado = Contenedor.enviar("/CrearAceptar.do", "titulo", "Ciencias", "descripcion", "d", "idUsuario", "luis");
        assertTrue(creado, creado.contains("<h1>ODEs del \u00e1lbum") && creado.contains("\u00c1lbum Ciencias creado."));
        String repetido = Contenedor.enviar("/CrearAceptar.do", "titulo", "ciencias ", "idUsuario", "luis");
        assertTrue(repetido, repetido.contains("No se ha creado el \u00e1lbum") && !repetido.contains("creado."));
    }

    @Test
    public void compartirVuelveALaPaginaDeOrigen() throws Exception
    {
        Contenedor.enviar("/pages/album.jsp");
        String album = Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-001", "compartidoSN", "S");
        assertTrue(album, album.contains("<h1>ODEs del \u00e1lbum") && album.contains("ODE ODE-001 compartido."));
        Contenedor.enviar("/pages/personales.jsp");
        String personales = Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-001", "compartidoSN", "N");
        assertTrue(personales, personales.contains("<h1>Objetos personales") && personales.contains("ODE ODE-001 ya no se comparte."));
        String desconocido = Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-999", "compartidoSN", "S");
        assertTrue(desconocido, desconocido.contains("No existe el ODE ODE-999"));
    }

    @Test
    public void buscaLosObjetosCompartidosPorTexto() throws Exception
    {
        Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-002", "compartidoSN", "S");
        Contenedor.enviar("/MostrarOdesAlbumCompartir.do", "idODE", "ODE-003", "compartidoSN", "N");
        String fase = Contenedor.enviar("/MostrarODESCompartidosBuscarCompartidos.do", "textoBusqueda", " FASE oscura");
        assertTrue(fase, fase.contains("<td>ODE-002</td>"));
        String triangulos = Contenedor.enviar("/MostrarODESCompartidosBuscarCompartidos.do", "textoBusqueda", "tri\u00e1ngulos");
        assertFalse(triangulos, triangulos.contains("<td>ODE-003</td>"));
    }

    @Test
    public void editaLaLicenciaYLasComunidadesAntesDePublicar() throws Exception
    {
        String carga = Contenedor.enviar("/ModificarLicenciaCU.do", "idODE", "ODE-003");
        assertTrue(carga, carga.contains("<option value=\"CC-BY\" selected>") && carga.contains("value=\"Galicia\""));
        String combo = Contenedor.enviar("/AgregarLicenciaSelectAction.do", "idODE", "ODE-003",
            "identificadorLicencia", "CC-BY-SA", "actionCombo", "actionComboSubmit");
        assertTrue(combo, combo.contains("<option value=\"CC-BY-SA\" selected>") && combo.contains("misma licencia"));
        String acepta = Contenedor.enviar("/AgregarLicenciaSelectAction.do", "idODE", "ODE-003", "identificadorLicencia", "CC-BY-NC",
            "universal", "N", "comunidadesSeleccionadasAsArray", "Galicia", "actionSubmit", "Aceptar");
        assertTrue(acepta, acepta.contains("<h1>Publicar ODE") && acepta.contains("Licencia CC-BY-NC asignada.")
            && acepta.contains("<td>[Galicia]</td>"));
        String cancela = Contenedor.enviar("/AgregarLicenciaSelectAction.do", "idODE", "ODE-003", "identificadorLicencia", "CC-BY",
            "actionSubmit", "Cancelar");
        assertTrue(cancela, cancela.contains("<h1>Publicar ODE") && cancela.contains("<td>CC-BY-NC</td>"));
    }

    @Test
    public void laPaginaDeLicenciaMarcaLasComunidadesYaElegidas() throws Exception
    {
        Contenedor.enviar("/AgregarLicenciaSelectAction.do", "idODE", "ODE-003", "identificadorLicencia", "CC-BY-NC",
            "universal", "N", "comunidadesSeleccionadasAsArray", "Galicia", "actionSubmit", "Aceptar");
        String otraVez = Contenedor.enviar("/ModificarLicenciaCU.do", "idODE", "ODE-003");
        assertTrue(otraVez, otraVez.contains("value=\"Galicia\" checked") && otraVez.contains("value=\"Canarias\"/>"));
    }

    @Test
    public void empiezaUnaNuevaVersionConElEspacioYElObjetoDeLaSesion() throws Exception
    {
        String seleccion = Contenedor.enviar("/MostrarODESPersonalesActualizar.do", "idODE", "ODE-004", "espacioLibre", "5000");
        assertTrue(seleccion, seleccion.contains("<h1>Nueva versi\u00f3n del ODE")
            && seleccion.contains("<th>espacioLibre</th><td>5000</td>") && seleccion.contains("<th>idODE</th><td>ODE-004</td>"));
        String sinEspacio = Contenedor.enviar("/ListadoOdesPersonalesPorTituloActualizar.do", "idODE", "ODE-004", "espacioLibre", "0");
        assertTrue(sinEspacio, sinEspacio.contains("No queda espacio libre para una nueva versi\u00f3n del ODE ODE-004."));
        assertTrue(Contenedor.enviar("/SeleccionFicheroCancelar.do").contains("<h1>Objetos personales"));
    }
}
