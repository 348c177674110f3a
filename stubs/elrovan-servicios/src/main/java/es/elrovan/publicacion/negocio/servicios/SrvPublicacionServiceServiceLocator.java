/*
 * Stand-in (stub-elrovan-servicios) for the SOAP client locator of the publication service. The
 * real one reaches a remote endpoint; this hands out an in-memory service over the ODEs listed in
 * elrovan-servicios.properties, whose shared flags and versions live for the life of the JVM. The
 * endpoint address is kept but nothing is sent to it.
 */
package es.elrovan.publicacion.negocio.servicios;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SrvPublicacionServiceServiceLocator implements SrvPublicacionServiceService
{
    private static final Map<String, TransicionVO> ODES = new LinkedHashMap<String, TransicionVO>();

    static
    {
        for (String[] ode : DatosServicios.lista("odes"))
        {
            TransicionVO vo = new TransicionVO();
            vo.setIdODE(ode[0]);
            vo.setTitulo(ode[1]);
            vo.setCompartir(Boolean.FALSE);
            vo.setTamaino("0");
            ODES.put(ode[0], vo);
        }
    }

    private String srvPublicacionServiceAddress = "";

    public void setSrvPublicacionServiceEndpointAddress(String address)
    {
        this.srvPublicacionServiceAddress = address;
    }

    public SrvPublicacionService getSrvPublicacionService()
    {
        return new Servicio();
    }

    private static TransicionVO ode(String idODE) throws RemoteException
    {
        TransicionVO vo = ODES.get(idODE);
        if (vo == null)
        {
            throw new RemoteException("No existe el ODE " + idODE);
        }
        return vo;
    }

    private static Set<String> palabras(String titulo)
    {
        Set<String> palabras = new HashSet<String>();
        for (String p : titulo.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
        {
            if (p.length() > 3)
            {
                palabras.add(p);
            }
        }
        return palabras;
    }

    private static final class Servicio implements SrvPublicacionService
    {
        public void compartirODE(String idODE) throws RemoteException
        {
            synchronized (ODES)
            {
                ode(idODE).setCompartir(Boolean.TRUE);
            }
        }

        public void descompartirODE(String idODE) throws RemoteException
        {
            synchronized (ODES)
            {
                ode(idODE).setCompartir(Boolean.FALSE);
            }
        }

        public TransicionVO[] obtenerODEsCompartidos(String texto)
        {
            String buscado = texto == null ? "" : texto.toLowerCase(Locale.ROOT);
            List<TransicionVO> encontrados = new ArrayList<TransicionVO>();
            synchronized (ODES)
            {
                for (TransicionVO vo : ODES.values())
                {
                    if (vo.getCompartir().booleanValue()
                        && vo.getTitulo().toLowerCase(Locale.ROOT).contains(buscado))
                    {
                        encontrados.add(vo);
                    }
                }
            }
            return encontrados.toArray(new TransicionVO[0]);
        }

        public DuplicadoVO[] calcularDuplicados(String idODE) throws RemoteException
        {
            List<DuplicadoVO> duplicados = new ArrayList<DuplicadoVO>();
            synchronized (ODES)
            {
                Set<String> propias = palabras(ode(idODE).getTitulo());
                for (TransicionVO otro : ODES.values())
                {
                    if (otro.getIdODE().equals(idODE) || propias.isEmpty())
                    {
                        continue;
                    }
                    Set<String> comunes = palabras(otro.getTitulo());
                    Set<String> todas = new HashSet<String>(comunes);
                    todas.addAll(propias);
                    comunes.retainAll(propias);
                    int similitud = 100 * comunes.size() / todas.size();
                    if (similitud >= 50)
                    {
                        DuplicadoVO vo = new DuplicadoVO();
                        vo.setIdODE(otro.getIdODE());
                        vo.setTitulo(otro.getTitulo());
                        vo.setSimilitud(similitud + "%");
                        duplicados.add(vo);
                    }
                }
            }
            return duplicados.toArray(new DuplicadoVO[0]);
        }

        public Long crearNuevaVersion(String idODE, String nombreFichero, byte[] contenido) throws RemoteException
        {
            if (contenido == null || contenido.length == 0)
            {
                throw new RemoteException("El fichero " + nombreFichero + " está vacío");
            }
            synchronized (ODES)
            {
                ode(idODE).setTamaino(String.valueOf(contenido.length));
            }
            return Long.valueOf(contenido.length);
        }
    }
}
