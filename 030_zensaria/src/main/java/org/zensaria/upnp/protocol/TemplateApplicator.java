package org.zensaria.upnp.protocol;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Fills the FreeMarker templates (device and service descriptions, event notifications) found on
 * the classpath.
 */
public class TemplateApplicator {

	private static final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	static {
		configuration.setClassLoaderForTemplateLoading(TemplateApplicator.class.getClassLoader(), "");
		configuration.setDefaultEncoding("UTF-8");
	}

	/**
	 * @param templatePath classpath path of the template, e.g.
	 *                     "org/zensaria/upnp/protocol/templates/eventNotification.ftl"
	 */
	public static String applyTemplate(String templatePath, Map<String, Object> dataModel) {
		try {
			Template template = configuration.getTemplate(templatePath);
			StringWriter out = new StringWriter();
			template.process(dataModel, out);
			return out.toString();
		} catch (IOException | TemplateException e) {
			throw new RuntimeException(String.format("Cannot apply template %s: %s", templatePath, e.getMessage()), e);
		}
	}
}
