package es.elrovan.gestorFlujo.presentacion;

import static org.junit.Assert.assertEquals;

import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados.CalcularDuplicadosCUFormImpl;
import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados.CalcularDuplicadosController;
import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados.CalcularDuplicadosControllerFactory;
import es.elrovan.gestorFlujo.presentacion.objetosPendientes.Publicar.CalcularDuplicados.OdeDuplicado;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The duplicates controller: no action reaches it, so it is called through its factory,
 * with a request whose session keeps attributes in a map.
 */
public class CalcularDuplicadosTest
{
    private static HttpServletRequest peticion()
    {
        final Map<Object, Object> atributos = new HashMap<Object, Object>();
        final HttpSession sesion = (HttpSession)Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] {HttpSession.class}, (p, m, a) -> m.getName().equals("getAttribute") ? atributos.get(a[0])
                : m.getName().equals("setAttribute") ? atributos.put(a[0], a[1]) : null);
        return (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? sesion : null);
    }

    @Test
    public void encuentraLosDuplicadosYVuelveAlOrigen() throws Exception
    {
        CalcularDuplicadosController controlador = CalcularDuplicadosControllerFactory.getCalcularDuplicadosControllerInstance();
        HttpServletRequest peticion = peticion();
        CalcularDuplicadosCUFormImpl form = new CalcularDuplicadosCUFormImpl();
        form.setIdODE("ODE-001");
        form.setRetorno("objetosPendientes");
        controlador.calcularDuplicados(null, form, peticion, null);
        controlador.cargarDuplicados(null, form, peticion, null);
        assertEquals(1, form.getListaDuplicados().size());
        OdeDuplicado duplicado = (OdeDuplicado)form.getListaDuplicados().iterator().next();
        assertEquals("ODE-002", duplicado.getIdODE());
        assertEquals("50%", duplicado.getSimilitud());
        assertEquals(Boolean.TRUE, controlador.existenDuplicados(null, form, peticion, null));
        assertEquals("objetosPendientes", controlador.comprobarOrigen(null, null, peticion, null));

        form.setIdODE("ODE-004");
        controlador.calcularDuplicados(null, form, peticion, null);
        assertEquals(Boolean.FALSE, controlador.existenDuplicados(null, form, peticion, null));
    }
}
