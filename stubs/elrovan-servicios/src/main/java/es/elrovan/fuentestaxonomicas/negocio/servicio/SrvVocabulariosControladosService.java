/*
 * Stand-in (stub-elrovan-servicios) for the back end's controlled vocabularies SOAP port, with
 * the operation the licence controller calls.
 */
package es.elrovan.fuentestaxonomicas.negocio.servicio;

public interface SrvVocabulariosControladosService extends java.rmi.Remote
{
    /** The terms of a vocabulary, in its order; an unknown vocabulary has none. */
    TerminoVO[] obtenerTerminos(String idVocabulario) throws java.rmi.RemoteException;
}
