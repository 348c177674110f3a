package org.zensaria.restlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.util.HttpUtils;

/**
 * The REST APIs as MediaServer starts them (on the loopback, HTTP only as there is no keystore).
 */
public class RestletServerTest {

    private static final HttpClient http = HttpClient.newHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("zensaria.remoteHost", "127.0.0.1");
        DBSchemaUpdateExecutor.updateDBSchema();
        RestletServer.runServer();
    }

    @AfterClass
    public static void stopServer() {
        RestletServer.stopServer();
        System.clearProperty("zensaria.remoteHost");
    }

    private static HttpResponse<String> send(String method, String url, String json, String accept) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + url)).header("Accept", accept);
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) {
            request.header("Content-Type", json.startsWith("{") ? "application/json" : "text/plain");
        }
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void browsesTheFileSystemInJsonAndXml() throws Exception {
        File parent = Files.createTempDirectory("browse").toFile();
        new File(parent, "music/albums").mkdirs();
        String url = "23423/rest/filesystem?directory=" + HttpUtils.urlEncode(parent.getPath());

        HttpResponse<String> json = send("GET", url, null, "application/json");
        assertEquals(200, json.statusCode());
        assertTrue(json.body(), json.body().contains("\"name\":\"music\"") && json.body().contains("\"hasChildren\":true"));

        HttpResponse<String> xml = send("GET", url, null, "application/xml");
        assertEquals(200, xml.statusCode());
        assertTrue(xml.body(), xml.body().contains("<name>music</name>"));

        assertEquals(404, send("GET", "23423/rest/filesystem?directory=" + HttpUtils.urlEncode(new File(parent, "none").getPath()),
                null, "application/json").statusCode());
    }

    @Test
    public void errorsCarryTheirResultCode() throws Exception {
        HttpResponse<String> missingParameter = send("POST", "23423/rest/actions",
                "{\"name\":\"checkStreamUrl\",\"parameters\":[\"VIDEO\"]}", "application/json");
        assertEquals(400, missingParameter.statusCode());
        assertTrue(missingParameter.body(), missingParameter.body().contains("\"errorCode\":700"));

        HttpResponse<String> license = send("POST", "23423/rest/license", "not a licence", "application/json");
        assertEquals(400, license.statusCode());
        // refused as invalid (555) or of a wrong version (559): the licence check stays in force
        assertTrue(license.body(), license.body().matches(".*\"errorCode\":55[59].*"));
    }

    @Test
    public void proFeaturesAreClosedInTheFreeEdition() throws Exception {
        assertEquals(200, send("GET", "23423/rest/users", null, "application/json").statusCode());
        assertEquals(403, send("PUT", "23423/rest/users", "{\"users\":[]}", "application/json").statusCode());
        // the remote API waits for the UPnP server before it answers at all
        assertEquals(503, send("GET", "23424/cds/renderers", null, "application/json").statusCode());
    }
}
