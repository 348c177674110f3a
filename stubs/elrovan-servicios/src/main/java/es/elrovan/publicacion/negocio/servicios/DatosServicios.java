/*
 * Stand-in (stub-elrovan-servicios): the back end's data that the SOAP services serve. The real
 * services run on a server that is not in this project; this reads elrovan-servicios.properties
 * from the classpath once and keeps all state in memory for the life of the JVM.
 */
package es.elrovan.publicacion.negocio.servicios;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class DatosServicios
{
    private static Properties datos;

    private DatosServicios()
    {
    }

    /** Entries of a ';'-separated key, each split on '|'. A missing key gives an empty list. */
    public static synchronized List<String[]> lista(String clave)
    {
        if (datos == null)
        {
            datos = new Properties();
            try (InputStream is = DatosServicios.class.getResourceAsStream("/elrovan-servicios.properties"))
            {
                if (is != null)
                {
                    datos.load(new InputStreamReader(is, "UTF-8"));
                }
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException("elrovan-servicios.properties", e);
            }
        }
        List<String[]> resultado = new ArrayList<String[]>();
        String valor = datos.getProperty(clave, "").trim();
        if (valor.length() > 0)
        {
            for (String entrada : valor.split(";"))
            {
                resultado.add(entrada.trim().split("\\|"));
            }
        }
        return resultado;
    }
}
