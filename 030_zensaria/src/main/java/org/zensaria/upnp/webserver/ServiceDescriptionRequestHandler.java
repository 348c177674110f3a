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
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.TemplateApplicator;
import org.zensaria.upnp.service.Service;

/**
 * Serves a service description (/serviceDescription/{ServiceShortName}) from the service's
 * template.
 */
public class ServiceDescriptionRequestHandler extends AbstractDescriptionRequestHandler {

	public static final String TEMPLATE_FOLDER = "org/zensaria/upnp/protocol/templates/";

	@Override
	protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		String[] fields = getRequestPathFields(getRequestUri(request), "/serviceDescription", null);
		Service service = fields[0] != null ? Device.getInstance().getServiceByShortName(fields[0]) : null;
		if (service == null) {
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			return;
		}
		Map<String, Object> dataModel = new HashMap<>();
		dataModel.put("service", service);
		String xml = TemplateApplicator.applyTemplate(TEMPLATE_FOLDER + service.getShortName() + ".ftl", dataModel);
		response.setEntity(new StringEntity(xml, ContentType.create("text/xml", "UTF-8")));
	}
}
