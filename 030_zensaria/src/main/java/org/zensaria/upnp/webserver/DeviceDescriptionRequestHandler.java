package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.zensaria.delivery.Client;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.TemplateApplicator;

/**
 * Serves the device description (/deviceDescription/{uuid}), with the names the client's profile
 * presents.
 */
public class DeviceDescriptionRequestHandler extends AbstractDescriptionRequestHandler {

	public static final String TEMPLATE = "org/zensaria/upnp/protocol/templates/deviceDescription.ftl";

	@Override
	protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		Device device = Device.getInstance();
		String[] fields = getRequestPathFields(getRequestUri(request), "/deviceDescription", null);
		if (fields[0] == null || !fields[0].equals(device.getUuid())) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		Client client = getClient(request, context);
		log.debug(String.format("Device description requested by %s", client));
		Map<String, Object> dataModel = new HashMap<>();
		dataModel.put("device", device);
		dataModel.put("description", client.getRendererProfile().getDeviceDescription());
		dataModel.put("services", device.getServices());
		dataModel.put("baseUrl", String.format("http://%s:%s", device.getBindAddress().getHostAddress(), WebServer.WEBSERVER_PORT));
		String xml = TemplateApplicator.applyTemplate(TEMPLATE, dataModel);
		response.setEntity(new StringEntity(xml, ContentType.create("text/xml", "UTF-8")));
	}
}
