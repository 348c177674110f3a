/*
 * Stand-in (stub-elrovan-servicios) for the SOAP service interface of the publication service,
 * which its locator implements.
 */
package es.elrovan.publicacion.negocio.servicios;

public interface SrvPublicacionServiceService
{
    SrvPublicacionService getSrvPublicacionService() throws Exception;
}
