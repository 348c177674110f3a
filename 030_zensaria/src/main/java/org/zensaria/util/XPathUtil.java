/*
 * Parses XML from a stream or string with one shared, namespace-aware DocumentBuilderFactory whose
 * DTD loading, validation and external entity features are switched off at class load, then
 * evaluates XPath expressions against the parsed Document or against an already-parsed Node.
 * Stream and string inputs go through getNodeSet or evaluateXPath, which build a fresh
 * DocumentBuilder and XPath on every call, while Node inputs skip parsing and accept an optional
 * NamespaceContext. Most public methods are static synchronized, so they share the class lock and
 * run one at a time across threads. Parser and I/O failures come back as XPathExpressionException,
 * whose text getParseExceptionMessage pulls out.
 */
package org.zensaria.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XPathUtil {
	private static final Logger log = LoggerFactory.getLogger(XPathUtil.class);
	private static final XPathFactory factory = XPathFactory.newInstance();
	/**
	 * Configured once in the static block; every parse in the class creates its builders from this
	 * instance.
	 */
	private static final DocumentBuilderFactory builderFactory;

	static {
		builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setNamespaceAware(true);
		builderFactory.setXIncludeAware(false);
		// Leaving entity references unexpanded keeps entity content out of the DOM, on top of the
		// feature flags below.
		builderFactory.setExpandEntityReferences(false);

		// These features are to help prevent various kinds of XXE attacks.
		setSecurityFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		setSecurityFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);

		setSecurityFeature("http://xml.org/sax/features/validation", false);
		setSecurityFeature("http://xml.org/sax/features/external-general-entities", false);
		setSecurityFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	public static synchronized Node getRootNode(InputStream xmlDocument) throws XPathExpressionException {
		// The expression "/" selects the document node itself, so the caller gets the whole parsed
		// Document back as a Node.
		return getNode(xmlDocument, "/");
	}

	public static synchronized Node getRootNode(String xmlDocument) throws XPathExpressionException {
		return getNode(xmlDocument, "/");
	}

	public static synchronized NodeList getNodeSet(InputStream xmlDocument, String path) throws XPathExpressionException {
		NodeList result = null;
		// On a stream that supports marks, reset rewinds to the last mark so an input that was
		// already read can be parsed again; an IOException is ignored and parsing starts from
		// wherever the stream currently is.
		if (xmlDocument.markSupported()) {
			try {
				xmlDocument.reset();
			} catch (IOException e) {
			}
		}
		InputSource source = new InputSource(xmlDocument);
		// A random system id gives each parse its own base identifier for resolving relative
		// references.
		source.setSystemId(UUID.randomUUID().toString());
		XPath xpath = factory.newXPath();
		try {
			// parse with the hardened builder factory instead of the XPath engine's default parser
			Document document = builderFactory.newDocumentBuilder().parse(source);
			result = (NodeList) xpath.evaluate(path, document, XPathConstants.NODESET);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parser setup, syntax and read errors are wrapped so callers only need to handle
			// XPathExpressionException.
			throw new XPathExpressionException(e);
		}
		return result;
	}

	public static synchronized NodeList getNodeSet(Node context, String path) throws XPathExpressionException {
		// With a null NamespaceContext, the three-argument form keeps the XPath's default context,
		// so prefixed names in the path cannot be resolved.
		return getNodeSet(context, path, null);
	}

	public static synchronized NodeList getNodeSet(Node context, String path, NamespaceContext namespaceContext)
			throws XPathExpressionException {
		NodeList result = null;
		XPath xpath = factory.newXPath();
		if (namespaceContext != null) {
			xpath.setNamespaceContext(namespaceContext);
		}
		result = (NodeList) xpath.evaluate(path, context, XPathConstants.NODESET);
		return result;
	}

	public static synchronized Node getNode(InputStream xmlDocument, String path) throws XPathExpressionException {
		Node result = null;
		if (xmlDocument.markSupported()) {
			try {
				xmlDocument.reset();
			} catch (IOException e) {
			}
		}
		InputSource source = new InputSource(xmlDocument);

		result = evaluateXPath(source, path);

		return result;
	}

	public static synchronized Node getNode(String xmlDocument, String path) throws XPathExpressionException {
		Node result = null;

		InputSource source = new InputSource(new StringReader(xmlDocument));

		result = evaluateXPath(source, path);

		return result;
	}

	public static synchronized Node getNode(Node context, String path) throws XPathExpressionException {
		return getNode(context, path, null);
	}

	public static synchronized Node getNode(Node context, String path, NamespaceContext namespaceContext)
			throws XPathExpressionException {
		Node result = null;
		XPath xpath = factory.newXPath();
		if (namespaceContext != null) {
			xpath.setNamespaceContext(namespaceContext);
		}
		// NODE returns the first match in document order, or null when nothing matches.
		result = (Node) xpath.evaluate(path, context, XPathConstants.NODE);
		return result;
	}

	public static String getNodeValue(Node context, String path) throws XPathExpressionException {
		return getNodeValue(context, path, null);
	}

	/**
	 * Not synchronized itself, but the lookup it delegates to is; a missing node yields null,
	 * while a matched node with no text gives an empty string.
	 */
	public static String getNodeValue(Node context, String path, NamespaceContext namespaceContext)
			throws XPathExpressionException {
		Node node = getNode(context, path, namespaceContext);
		if (node != null) {
			return node.getTextContent();
		}

		return null;
	}

	public static List<Node> getListOfNodes(NodeList nodeList) {
		List<Node> result = new ArrayList<Node>();
		// Both null and empty input yield a new, empty, modifiable list rather than null.
		if ((nodeList == null) || (nodeList.getLength() <= 0)) {
			return result;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			result.add(node);
		}
		return result;
	}

	public static String getParseExceptionMessage(XPathExpressionException e) {
		// Falls back from the exception's own message to its cause's message, then to "Undefined";
		// for example, no message and a cause reading "bad token" gives "bad token".
		return e.getMessage() != null ? e.getMessage() : e.getCause() != null ? e.getCause().getMessage() : "Undefined";
	}

	private static synchronized Node evaluateXPath(InputSource sourceXML, String path) throws XPathExpressionException {
		sourceXML.setSystemId(UUID.randomUUID().toString());
		XPath xpath = factory.newXPath();
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document xmlDocument = builder.parse(sourceXML);

			// The path is compiled on every call because the XPath object is created fresh each
			// time.
			return (Node) xpath.compile(path).evaluate(xmlDocument, XPathConstants.NODE);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new XPathExpressionException(e);
		}
	}

	private static void setSecurityFeature(String feature, boolean value) {
		try {
			builderFactory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// Only logged, because each parser implementation supports a different set of feature
			// names.
			log.warn(String.format("Failed to set security feature %s on the XML parser, it's probably not supported", feature));
		}
	}
}
