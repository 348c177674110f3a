package org.zensaria.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML helpers.
 */
public class XmlUtils {

	private static final Logger log = LoggerFactory.getLogger(XmlUtils.class);

	/** An ampersand that does not start an entity or character reference. */
	private static final Pattern LONE_AMPERSAND = Pattern.compile("&(?!(?:[a-zA-Z][a-zA-Z0-9]*|#[0-9]+|#x[0-9a-fA-F]+);)");

	/**
	 * Serialises the document.
	 *
	 * @param omitXmlDeclaration leave out the leading &lt;?xml ...?&gt; declaration
	 */
	public static String getStringFromDocument(Document document, boolean omitXmlDeclaration) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new RuntimeException("Cannot serialise XML document: " + e.getMessage(), e);
		}
	}

	/**
	 * Turns escaped XML (&amp;lt;tag&amp;gt;) back into markup.
	 */
	public static String decodeXml(String escapedXml) {
		return StringEscapeUtils.unescapeXml(escapedXml);
	}

	/**
	 * Makes loosely written XML parseable: escapes ampersands that start no entity.
	 */
	public static String normalizeXML(String xml) {
		if (xml == null) {
			return null;
		}
		return LONE_AMPERSAND.matcher(xml).replaceAll("&amp;");
	}

	/**
	 * Text of a value for an XML attribute or element: dates as xsd:dateTime
	 * (yyyy-MM-dd'T'HH:mm:ss), anything else through toString.
	 */
	public static String objectToXMLType(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value);
		}
		return value.toString();
	}

	/**
	 * Validates the XML against the schema; problems are logged.
	 *
	 * @return true when the XML is valid
	 */
	public static boolean validateXML(String schemaName, URL schemaURL, String xml) {
		if (schemaURL == null) {
			log.error(String.format("Schema %s not found", schemaName));
			return false;
		}
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = factory.newSchema(schemaURL);
			Validator validator = schema.newValidator();
			validator.validate(new StreamSource(new StringReader(xml)));
			return true;
		} catch (SAXException e) {
			log.error(String.format("XML is not valid according to schema %s: %s", schemaName, e.getMessage()));
		} catch (IOException e) {
			log.error(String.format("Cannot validate XML against schema %s: %s", schemaName, e.getMessage()));
		}
		return false;
	}
}
