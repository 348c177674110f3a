/*
 * Stand-in (stub-elrovan-servicios) for the back end's node administration SOAP port, with the
 * operation the licence controller calls.
 */
package es.elrovan.buscar.negocio.administrar.servicio;

public interface SrvNodoService extends java.rmi.Remote
{
    NodoVO[] listarNodos() throws java.rmi.RemoteException;
}
