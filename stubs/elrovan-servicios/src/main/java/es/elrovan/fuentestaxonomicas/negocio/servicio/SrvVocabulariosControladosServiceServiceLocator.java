/*
 * Stand-in (stub-elrovan-servicios) for the SOAP client locator of the controlled vocabularies
 * service. It hands out an in-memory service reading the vocabularies listed in
 * elrovan-servicios.properties (key vocabulario.<id>); the endpoint address is kept but unused.
 */
package es.elrovan.fuentestaxonomicas.negocio.servicio;

import es.elrovan.publicacion.negocio.servicios.DatosServicios;

import java.util.ArrayList;
import java.util.List;

public class SrvVocabulariosControladosServiceServiceLocator
{
    private String srvVocabulariosControladosServiceAddress = "";

    public void setSrvVocabulariosControladosServiceEndpointAddress(String address)
    {
        this.srvVocabulariosControladosServiceAddress = address;
    }

    public SrvVocabulariosControladosService getSrvVocabulariosControladosService()
    {
        return new SrvVocabulariosControladosService()
        {
            public TerminoVO[] obtenerTerminos(String idVocabulario)
            {
                List<TerminoVO> terminos = new ArrayList<TerminoVO>();
                for (String[] t : DatosServicios.lista("vocabulario." + idVocabulario))
                {
                    TerminoVO vo = new TerminoVO();
                    vo.setIdTermino(t[0]);
                    vo.setNomTermino(t.length > 1 ? t[1] : t[0]);
                    vo.setTextoTermino(t.length > 2 ? t[2] : "");
                    terminos.add(vo);
                }
                return terminos.toArray(new TerminoVO[0]);
            }
        };
    }
}
