package com.dalralix.launcher.updater;

import com.dalralix.launcher.LaunchMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The JNLP of an environment's platform as the update server publishes it: the version (the
 * {@code version} attribute of {@code <jnlp>}), the codebase and the jars. The property
 * {@code jnlp.packEnabled=true} asks for the jars in their pack200 form.
 */
public final class JnlpDescriptor {
    private final LaunchMode mode;
    private final byte[] content;
    private final String version;
    private final String codebase;
    private final List<JarReference> jars = new ArrayList<JarReference>();

    public JnlpDescriptor(LaunchMode mode, UrlResolver resolver) throws Exception {
        this.mode = mode;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = resolver.getUrl().openStream()) {
            in.transferTo(out);
        }
        content = out.toByteArray();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
        Element root = document.getDocumentElement();
        version = root.getAttribute("version");
        if (version.isEmpty()) {
            throw new Exception("The JNLP " + resolver.getUrl() + " has no version.");
        }
        String base = root.getAttribute("codebase");
        if (base.isEmpty()) {
            String url = resolver.getUrl().toString();
            base = url.substring(0, url.lastIndexOf('/') + 1);
        }
        codebase = base;
        boolean packEnabled = false;
        NodeList properties = document.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            if ("jnlp.packEnabled".equals(property.getAttribute("name"))) {
                packEnabled = Boolean.parseBoolean(property.getAttribute("value"));
            }
        }
        NodeList jarNodes = document.getElementsByTagName("jar");
        for (int i = 0; i < jarNodes.getLength(); i++) {
            jars.add(new JarReference(((Element) jarNodes.item(i)).getAttribute("href"), packEnabled));
        }
    }

    public String getVersion() {
        return version;
    }

    public List<JarReference> getJars() {
        return jars;
    }

    public String getCodebase() {
        return codebase;
    }

    /**
     * Writes the JNLP into the installed version's directory, where the launcher reads the main
     * class and properties.
     */
    public void saveTo(Path versionDir) throws Exception {
        Files.createDirectories(versionDir);
        Files.write(versionDir.resolve(mode.getJnlpFileName()), content);
    }
}
