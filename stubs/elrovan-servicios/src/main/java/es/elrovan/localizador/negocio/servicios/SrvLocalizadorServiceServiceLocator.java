/*
 * Stand-in (stub-elrovan-servicios) for the SOAP client locator of the locator service; the
 * endpoint address is kept but unused.
 */
package es.elrovan.localizador.negocio.servicios;

public class SrvLocalizadorServiceServiceLocator
{
    private String srvLocalizadorServiceAddress = "";

    public void setSrvLocalizadorServiceEndpointAddress(String address)
    {
        this.srvLocalizadorServiceAddress = address;
    }

    public SrvLocalizadorService getSrvLocalizadorService()
    {
        return new SrvLocalizadorService()
        {
        };
    }
}
