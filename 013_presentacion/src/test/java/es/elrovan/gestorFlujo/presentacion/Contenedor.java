package es.elrovan.gestorFlujo.presentacion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.catalina.startup.Tomcat;

/**
 * Runs the web application from src/main/webapp in an embedded servlet container on 127.0.0.1,
 * at a free port, and posts forms to it as a browser would, keeping the session cookie.
 */
final class Contenedor
{
    private static Tomcat tomcat;

    private static int puerto;

    private Contenedor()
    {
    }

    static synchronized void arrancar() throws Exception
    {
        if (tomcat != null)
        {
            return;
        }
        tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        tomcat.start();
        puerto = tomcat.getConnector().getLocalPort();
    }

    /** A new browser: a session of its own from the next request on. */
    static void nuevaSesion()
    {
        CookieHandler.setDefault(new CookieManager());
    }

    /** POSTs the name/value pairs to the path and returns the status line's code and the page. */
    static String enviar(String ruta, String... campos) throws Exception
    {
        StringBuilder cuerpo = new StringBuilder();
        for (int i = 0; i < campos.length; i += 2)
        {
            cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=')
                .append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        HttpURLConnection conexion = (HttpURLConnection)new URL("http://127.0.0.1:" + puerto + ruta).openConnection();
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = conexion.getOutputStream();
        os.write(cuerpo.toString().getBytes("UTF-8"));
        os.close();
        int codigo = conexion.getResponseCode();
        InputStream is = codigo < HttpURLConnection.HTTP_BAD_REQUEST ? conexion.getInputStream() : conexion.getErrorStream();
        ByteArrayOutputStream pagina = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) > 0;)
        {
            pagina.write(b, 0, n);
        }
        is.close();
        return codigo + "\n" + pagina.toString("UTF-8");
    }
}
