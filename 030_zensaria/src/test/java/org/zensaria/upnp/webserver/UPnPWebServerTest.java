package org.zensaria.upnp.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.RendererManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.eventing.EventDispatcher;

import com.sun.net.httpserver.HttpServer;

/**
 * The UPnP web server on 127.0.0.1: descriptions, SOAP control of the three services and GENA
 * eventing, as a control point uses them.
 */
public class UPnPWebServerTest {

	private static final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	private static String base;
	private static long albumId;

	@BeforeClass
	public static void startServer() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();
		ProfileManager.loadProfiles();
		albumId = DAOFactory.getMusicAlbumDAO().create(new MusicAlbum("Browsed Album"));
		// the clients of these requests are told apart by their headers only
		for (Renderer r : RendererManager.getInstance().getStoredRenderers()) {
			RendererManager.getInstance().removeRenderer(r.getUuid());
		}
		WebServer.start(WebServer.WEBSERVER_PORT);
		base = "http://127.0.0.1:" + WebServer.WEBSERVER_PORT;
	}

	@AfterClass
	public static void stopServer() throws Exception {
		WebServer.stop();
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base + path)).header("User-Agent", "TestControlPoint/1.0").build(),
				HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> soap(String serviceType, String action, String args, String userAgent) throws Exception {
		String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
				+ " xmlns:u=\"" + serviceType + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
		return http.send(HttpRequest.newBuilder(URI.create(base + "/serviceControl")).header("SOAPACTION", "\"" + serviceType + "#" + action + "\"")
				.header("Content-Type", "text/xml; charset=\"utf-8\"").header("User-Agent", userAgent)
				.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String browse(String objectId, String flag) {
		return "<ObjectID>" + objectId + "</ObjectID><BrowseFlag>" + flag + "</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex>"
				+ "<RequestedCount>0</RequestedCount><SortCriteria></SortCriteria>";
	}

	@Test
	public void deviceAndServiceDescriptions() throws Exception {
		HttpResponse<String> dd = get("/deviceDescription/" + Device.getInstance().getUuid());
		assertEquals(200, dd.statusCode());
		assertTrue(dd.body().contains("<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"));
		assertTrue(dd.body().contains("<controlURL>/serviceControl</controlURL>"));
		assertTrue(dd.body().contains("<SCPDURL>/serviceDescription/X_MS_MediaReceiverRegistrar</SCPDURL>"));

		HttpResponse<String> scpd = get("/serviceDescription/ContentDirectory");
		assertEquals(200, scpd.statusCode());
		assertTrue(scpd.body().contains("<name>Browse</name>"));
		assertEquals(404, get("/serviceDescription/Nothing").statusCode());
		assertEquals(200, get("/icon/smallPNG").statusCode());
	}

	/**
	 * The root lists the categories of the definition; the albums category lists the album of the
	 * library as a music album container, which BrowseMetadata returns on its own. A Samsung client
	 * is answered by the Samsung message builder.
	 */
	@Test
	public void browseReturnsDidlLiteOfTheDefinition() throws Exception {
		String cds = "urn:schemas-upnp-org:service:ContentDirectory:1";
		HttpResponse<String> root = soap(cds, "Browse", browse("0", "BrowseDirectChildren"), "TestControlPoint/1.0");
		assertEquals(200, root.statusCode());
		assertTrue(root.body(), root.body().contains("&lt;dc:title&gt;Music&lt;/dc:title&gt;"));
		assertTrue(root.body().contains("<TotalMatches>3</TotalMatches>"));

		HttpResponse<String> albums = soap(cds, "Browse", browse("A_AL", "BrowseDirectChildren"), "SEC_HHP_Test/1.0");
		String albumObjectId = "A_AL^AL*" + albumId;
		assertTrue(albums.body(), albums.body().contains("id=&quot;" + albumObjectId + "&quot;"));
		assertTrue(albums.body().contains("object.container.album.musicAlbum"));
		assertTrue(albums.body().contains("xmlns:sec"));

		HttpResponse<String> album = soap(cds, "Browse", browse(albumObjectId, "BrowseMetadata"), "TestControlPoint/1.0");
		assertTrue(album.body(), album.body().contains("Browsed Album"));
		assertTrue(album.body().contains("parentID=&quot;A_AL&quot;"));

		HttpResponse<String> missing = soap(cds, "Browse", browse("NOPE", "BrowseMetadata"), "TestControlPoint/1.0");
		assertEquals(500, missing.statusCode());
		assertTrue(missing.body().contains("<errorCode>701</errorCode>"));
		assertTrue(soap(cds, "Browse", browse("0", "Whatever"), "TestControlPoint/1.0").body().contains("<errorCode>402</errorCode>"));
	}

	@Test
	public void searchConnectionManagerAndRegistrar() throws Exception {
		HttpResponse<String> search = soap("urn:schemas-upnp-org:service:ContentDirectory:1", "Search",
				"<ContainerID>A_S</ContainerID><SearchCriteria>upnp:class = \"object.container.album.musicAlbum\" and upnp:artist = \"Nobody\"</SearchCriteria>"
						+ "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>10</RequestedCount><SortCriteria></SortCriteria>",
				"TestControlPoint/1.0");
		assertEquals(search.body(), 200, search.statusCode());
		assertTrue(search.body().contains("<TotalMatches>0</TotalMatches>"));

		HttpResponse<String> cm = soap("urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo", "", "TestControlPoint/1.0");
		assertTrue(cm.body(), cm.body().contains("http-get:*:audio/mpeg:DLNA.ORG_PN=MP3"));
		HttpResponse<String> mrr = soap("urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1", "IsAuthorized", "<DeviceID></DeviceID>",
				"TestControlPoint/1.0");
		assertTrue(mrr.body().contains("<Result>1</Result>"));
		assertTrue(soap("urn:schemas-upnp-org:service:ConnectionManager:1", "Nothing", "", "TestControlPoint/1.0").body()
				.contains("<errorCode>401</errorCode>"));
	}

	private static HttpResponse<String> subscribe(HttpServer callback, String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base + "/serviceEventing/ContentDirectory"))
				.method("SUBSCRIBE", HttpRequest.BodyPublishers.noBody()).header("NT", "upnp:event")
				.header("CALLBACK", "<http://127.0.0.1:" + callback.getAddress().getPort() + path + ">").header("TIMEOUT", "Second-300").build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * A subscriber gets its SID and then the initial event with SystemUpdateID at its callback; a
	 * later subscriber's initial event is not sent to it.
	 */
	@Test
	public void subscriptionReceivesInitialEvent() throws Exception {
		BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
		HttpServer callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		callback.createContext("/events", exchange -> {
			events.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("SID") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		callback.start();
		EventDispatcher dispatcher = new EventDispatcher();
		new Thread(dispatcher).start();
		try {
			HttpResponse<String> sub = subscribe(callback, "/events");
			assertEquals(200, sub.statusCode());
			String sid = sub.headers().firstValue("SID").get();
			String event = events.poll(10, TimeUnit.SECONDS);
			assertTrue(String.valueOf(event), event.startsWith("NOTIFY " + sid));
			assertTrue(event.contains("<SystemUpdateID>"));

			// the initial event of a second subscriber goes to it alone
			String secondSid = subscribe(callback, "/events/second").headers().firstValue("SID").get();
			event = events.poll(10, TimeUnit.SECONDS);
			assertTrue(String.valueOf(event), event.startsWith("NOTIFY " + secondSid));
			assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
		} finally {
			dispatcher.stopWorker();
			callback.stop(0);
		}
	}
}
