/*
 * Stand-in (stub-elrovan-servicios) for the back end's locator SOAP port. The licence controller
 * obtains it but calls none of its operations, so it has none.
 */
package es.elrovan.localizador.negocio.servicios;

public interface SrvLocalizadorService extends java.rmi.Remote
{
}
