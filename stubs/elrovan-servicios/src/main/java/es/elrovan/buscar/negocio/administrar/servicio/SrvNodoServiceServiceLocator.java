/*
 * Stand-in (stub-elrovan-servicios) for the SOAP client locator of the node service. It hands out
 * an in-memory service listing the nodes in elrovan-servicios.properties, numbered from 1; the
 * endpoint address is kept but unused.
 */
package es.elrovan.buscar.negocio.administrar.servicio;

import es.elrovan.publicacion.negocio.servicios.DatosServicios;

import java.util.List;

public class SrvNodoServiceServiceLocator
{
    private String srvNodoServiceAddress = "";

    public void setSrvNodoServiceEndpointAddress(String address)
    {
        this.srvNodoServiceAddress = address;
    }

    public SrvNodoService getSrvNodoService()
    {
        return new SrvNodoService()
        {
            public NodoVO[] listarNodos()
            {
                List<String[]> nodos = DatosServicios.lista("nodos");
                NodoVO[] resultado = new NodoVO[nodos.size()];
                for (int i = 0; i < resultado.length; i++)
                {
                    resultado[i] = new NodoVO();
                    resultado[i].setId(Long.valueOf(i + 1));
                    resultado[i].setNodo(nodos.get(i)[0]);
                }
                return resultado;
            }
        };
    }
}
