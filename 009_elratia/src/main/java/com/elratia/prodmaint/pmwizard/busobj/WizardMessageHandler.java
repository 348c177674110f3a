package com.elratia.prodmaint.pmwizard.busobj;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the result.xml an install program leaves on the host:
 *
 * <pre>
 * &lt;result severity="0"&gt;
 *   &lt;request product="..." operation="..." release="..." saveFileLibrary="..." resolvedOperation="INSTALL"/&gt;
 *   &lt;message id="PMW0001"&gt;&lt;text&gt;...&lt;/text&gt;&lt;help&gt;...&lt;/help&gt;&lt;/message&gt;
 * &lt;/result&gt;
 * </pre>
 */
public class WizardMessageHandler {
    private WizardMessageList wizardMessageList;

    public void loadMessages(byte[] xml) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Unable to read the result file: " + e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        Element req = (Element) root.getElementsByTagName("request").item(0);
        if (req == null) {
            throw new IOException("The result file has no request.");
        }
        WizardRequest request = new WizardRequest(req.getAttribute("product"), req.getAttribute("operation"),
                req.getAttribute("release"), req.getAttribute("saveFileLibrary"));
        request.setResolvedOpr(req.getAttribute("resolvedOperation"));

        ArrayList<WizardMessage> messages = new ArrayList<WizardMessage>();
        NodeList list = root.getElementsByTagName("message");
        for (int i = 0; i < list.getLength(); i++) {
            Element m = (Element) list.item(i);
            messages.add(new WizardMessage(m.getAttribute("id"), childText(m, "text"), childText(m, "help")));
        }
        String severity = root.getAttribute("severity").trim();
        wizardMessageList = new WizardMessageList(request, severity.isEmpty() ? 0 : Integer.parseInt(severity), messages);
    }

    private static String childText(Element e, String name) {
        NodeList nodes = e.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    public WizardMessageList getWizardMessageList() {
        return wizardMessageList;
    }
}
