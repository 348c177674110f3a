/*
 * Stand-in (stub-elrovan-servicios) for the back end's publication SOAP port, with the operations
 * the web tier's controllers call.
 */
package es.elrovan.publicacion.negocio.servicios;

import java.rmi.RemoteException;

public interface SrvPublicacionService extends java.rmi.Remote
{
    void compartirODE(String idODE) throws RemoteException;

    void descompartirODE(String idODE) throws RemoteException;

    /** Shared ODEs whose title contains the text, ignoring case. */
    TransicionVO[] obtenerODEsCompartidos(String texto) throws RemoteException;

    /** Other ODEs whose titles share at least half of their words with this one's. */
    DuplicadoVO[] calcularDuplicados(String idODE) throws RemoteException;

    /** Stores a new version of the ODE's content package; returns its size in bytes. */
    Long crearNuevaVersion(String idODE, String nombreFichero, byte[] contenido) throws RemoteException;
}
