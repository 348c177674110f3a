/*
 * Loads a user-chosen .alvis XML file into the editor and replaces every current page with its
 * content. actionPerformed confirms discarding changes, picks a file and remembers its folder,
 * then calls openXml. openXml parses the file, clears all pages and the shared portsMap, and
 * rebuilds the page tree depth-first. For each page it builds the agents and their ports first,
 * then the connections, whose ends are looked up in portsMap by port id. It then loads the textual
 * code and sets the current file; any exception during loading leaves one empty page and no
 * current file.
 */
package pl.edu.agh.alvis.editor.action;

import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.DefaultFileFilter;
import pl.edu.agh.alvis.editor.cell.ARROW_STYLE;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.cell.EDGE_STYLE;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Opens .alvis files from the disk. If the current model is modified, the user
 * is asked to confirm losing changes; the loaded model then replaces all
 * current pages of the editor.
 */
public class OpenAction extends AbstractAction {

    /**
     * Folder of the last file chosen through this action instance; when set, it takes precedence
     * over the stored alvisc_last_dir preference as the chooser's starting folder.
     */
    protected String lastDir;
    AlvisManager manager = AlvisManager.getAlvisGraphManager();

    /**
     * Overridable hook, called by openXml only after the pages, the textual code and the current
     * file are all set.
     */
    protected void resetEditor(BasicGraphEditor editor) {
        editor.resetEditor();
    }

    /**
     * A SAXException shows a message and returns before anything is removed, so the open model
     * stays as it was; an IOException goes to the caller, where actionPerformed catches it.
     */
    protected void openXml(BasicGraphEditor editor, File file) throws IOException {
        DOMParser parser = new DOMParser();
        EntityResolver er = new EntityResolver() {

            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Only the DTD with this public id is served, from the classpath resource
                // /alvis.dtd; every other external entity resolves to empty content, so no other
                // file or URL is read.
                if ("alvisPublicId-v0.1".equals(publicId)) {
                    InputStream in = getClass().getResourceAsStream("/alvis.dtd");
                    return new InputSource(in);
                } else {
                    // other external entities are not loaded
                    return new InputSource(new StringReader(""));
                }
            }
        };
        parser.setEntityResolver(er);
        try {
            parser.parse(file.getAbsolutePath());
        } catch (SAXException e) {
            JOptionPane.showMessageDialog(editor, mxResources.get("imageContainsNoDiagramData"));
            return;
        }
        Document document = parser.getDocument();

        if (document != null) {
            // All pages and port ids are dropped before rebuilding, because portsMap is shared by
            // every page of the document and must not keep ports of the previous model.
            manager.removeGraphAll();
            portsMap.clear();

            // TODO fallback for all reconstruct methods? maybe throw exception?
            NodeList hierarchyNode = document.getElementsByTagName("hierarchy")
                    .item(0).getChildNodes();
            // Starts at the children of the first hierarchy element with no parent page; a file
            // without a hierarchy element makes item(0) null, and the NullPointerException reaches
            // the catch in actionPerformed.
            reconstructHierarchy(document, hierarchyNode, null);

            // TODO fallback text?
            reconstructAlvisTextual(document, editor);

            // The file is recorded before resetEditor runs, so the reset already sees the newly
            // loaded file.
            editor.setCurrentFile(file);

            resetEditor(editor);
        } else {
            JOptionPane.showMessageDialog(editor,
                    mxResources.get("imageContainsNoDiagramData"));
        }
    }

    /**
     * Uses the first child of the first code element as the model text; an empty code element
     * gives a null item, and the caught NullPointerException sets an empty text, while a missing
     * code element throws outside the try.
     */
    protected void reconstructAlvisTextual(Document document,
            BasicGraphEditor editor) {
        NodeList codeNode = document.getElementsByTagName("code")
                .item(0).getChildNodes();
        try {
            editor.setAlvisTextual(codeNode.item(0).getTextContent());
        } catch (NullPointerException e) {
            editor.setAlvisTextual("");
        }

    }

    /**
     * Recursively reconstructs alvis hierarchy
     *
     * @param document
     *            - main XML element
     * @param hierarchyNodes
     *            - list of nodes of depth n in hierarchy
     * @param currentGraph
     *            - graph of parent element
     */
    protected void reconstructHierarchy(Document document,
            NodeList hierarchyNodes, AlvisGraphComponent currentGraph) {
        // Whitespace text nodes have null attributes and are skipped; each element child must
        // carry name and agent attributes, or a NullPointerException is thrown.
        for (int i = 0; i < hierarchyNodes.getLength(); i++) {
            Node rootNode = hierarchyNodes.item(i);
            if (rootNode.getAttributes() != null) {// node has attributes
                String pageName = rootNode.getAttributes()
                        .getNamedItem("name")
                        .getTextContent();
                String agentName = rootNode.getAttributes()
                        .getNamedItem("agent")
                        .getTextContent();

                // The parent page is built before its children, so getAgentByName can find the
                // agent this subpage belongs to; top-level pages get a null agent.
                AlvisGraphComponent newAlvis = reconstructPage(document, pageName,
                        currentGraph, (currentGraph != null) ? currentGraph.getAgentByName(agentName) : null);
                // Depth-first: all subpages of this page are built before its undo history is
                // cleared, so the loading steps cannot be undone by the user.
                reconstructHierarchy(document, rootNode.getChildNodes(), newAlvis);
                newAlvis.getUndoManager().clear();
            }
        }
    }

    /**
     *
     * @param document
     *            - XML document
     * @param pageNodeName
     *            - name of page node to select
     * @param parentGraph
     *            - graph of the parent page, passed to the new
     *            {@link AlvisGraphComponent} object
     * @param agentCell
     *            - agent the page belongs to, or null for the top page
     * @return new alvis page {@link AlvisGraphComponent} object
     */
    protected AlvisGraphComponent reconstructPage(Document document,
            String pageNodeName, AlvisGraphComponent parentGraph, AlvisAgentCell agentCell) {
        // Selects the first page element whose name attribute equals pageNodeName; every page
        // element must have a name attribute.
        NodeList pageNodes = document.getElementsByTagName("page");
        Node pageElement = null;
        for (int i = 0; i < pageNodes.getLength(); i++) {
            pageElement = pageNodes.item(i);
            NamedNodeMap attrs = pageElement.getAttributes();
            if (pageNodeName.equals(attrs.getNamedItem("name")
                    .getTextContent())) {
                break;
            }
        }
        // Marks the owning agent as having a subpage before the page component is created with it.
        if (agentCell != null) {
            agentCell.setHasPage(true);
        }
        AlvisGraphComponent alvis = new AlvisGraphComponent(parentGraph, new AlvisGraph(), agentCell, pageNodeName);
        // The new page is handed to the manager before its agents and connections are built.
        manager.chooseAlvis(alvis);
        mxGraph graph = alvis.getGraph();

        // Agents and connections are children of the same page element; agents are handled in this
        // first pass so that all their ports are in portsMap before reconstructConnections reads
        // them.
        NodeList agentList = pageElement.getChildNodes();
        for (int i = 0; i < agentList.getLength(); i++) {
            Node agentElement = agentList.item(i);
            if ("agent".equals(agentElement.getNodeName())) {
                NamedNodeMap attrs = agentElement.getAttributes();
                if (attrs != null) {
                    String agentName = attrs.getNamedItem("name")
                            .getTextContent();
                    double x = Double.parseDouble(attrs.getNamedItem("x")
                            .getTextContent());
                    double y = Double.parseDouble(attrs.getNamedItem("y")
                            .getTextContent());
                    double width = Double.parseDouble(attrs.getNamedItem(
                            "width").getTextContent());
                    double height = Double.parseDouble(attrs.getNamedItem(
                            "height").getTextContent());

                    // Only the value "1" means true. name, x, y, width, height and active are
                    // required: a missing one throws NullPointerException, and a non-numeric size
                    // throws NumberFormatException.
                    boolean agentActive = "1".equals(attrs.getNamedItem(
                            "active").getTextContent());
                    // running and color are optional; when absent, getNamedItem returns null, the
                    // NullPointerException is swallowed and the defaults false and white remain.
                    boolean startRunningState = false;
                    String agentColor = "white";
                    try {
                        startRunningState = "1".equals(attrs.getNamedItem(
                                "running").getTextContent());
                    } catch (NullPointerException e) {
                    }
                    try {
                        agentColor = attrs.getNamedItem(
                                "color").getTextContent();
                    } catch (NullPointerException e) {
                    }
                    AlvisAgentCell agentCellNew = new AlvisAgentCell(graph, agentName,
                            x, y, width, height, agentActive, startRunningState, agentColor);

                    // Ports are built right after their agent, so their ids are mapped before any
                    // connection on this page is processed.
                    reconstructPorts(agentElement, agentCellNew);
                }
            }
        }
        reconstructConnections(graph, agentList);

        return alvis;
    }

    /**
     * Scans the same child list as the agent pass and looks only at connection elements; source,
     * target and direction are required attributes.
     */
    protected void reconstructConnections(mxGraph graph, NodeList edgeList) {
        for (int i = 0; i < edgeList.getLength(); i++) {
            Node edgeNode = edgeList.item(i);
            if ("connection".equals(edgeNode.getNodeName())) {
                NamedNodeMap attrs = edgeNode.getAttributes();
                if (attrs != null) {
                    String sourceId = attrs.getNamedItem("source")
                            .getTextContent();
                    String targetId = attrs.getNamedItem("target")
                            .getTextContent();
                    String arrowStyle = attrs.getNamedItem("direction")
                            .getTextContent();
                    String edgeStyle = null;

                    // A connection without a style attribute is drawn as straight.
                    try {
                        edgeStyle = attrs.getNamedItem("style").getTextContent();
                    } catch (NullPointerException e) {
                        edgeStyle = "straight";
                    }

                    // TODO use EdgeComponent class to generate edge style
                    String style = ARROW_STYLE.valueOfAlvis(arrowStyle,
                            EDGE_STYLE.valueOfAlvis(edgeStyle)).getStyle();

                    // hack for connections that have source same as target
                    if (!sourceId.equals(targetId)) {
                        // Connections whose source and target ids are equal are skipped; the ends
                        // are ports found by id in portsMap, which may come from any page loaded
                        // so far.
                        graph.insertEdge(null, null, null,
                                portsMap.get(sourceId), portsMap.get(targetId),
                                style);
                    }
                }
            }
        }
    }

    /*
     * Map portId - AlvisPortCell
     */
    private final Map<String, AlvisPortCell> portsMap = new HashMap<String, AlvisPortCell>();

    /**
     * Each port needs x, y, name and id attributes; color is optional and defaults to white. The
     * port is added to the agent at the same x and y it was created with.
     */
    protected void reconstructPorts(Node agentNode, AlvisAgentCell agent) {
        NodeList childNodes = agentNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node n = childNodes.item(i);
            if ("port".equals(n.getNodeName())) {
                NamedNodeMap attrs = n.getAttributes();
                double x = Double.parseDouble(attrs.getNamedItem("x")
                        .getTextContent());
                double y = Double.parseDouble(attrs.getNamedItem("y")
                        .getTextContent());
                String portName = attrs.getNamedItem("name").getTextContent();
                String portColor;
                try {
                    portColor = attrs.getNamedItem("color").getTextContent();
                } catch (NullPointerException e) {
                    portColor = "white";
                }
                AlvisPortCell portCell = new AlvisPortCell(portName, x, y, portColor);
                agent.addPort(portCell, x, y);
                // portsMap is cleared only when a new document is loaded, so ids from earlier
                // pages stay mapped. A repeated id overwrites the earlier port.
                portsMap.put(attrs.getNamedItem("id").getTextContent(), portCell);
            }
        }
    }

    /**
     * Runs the whole open dialog; nothing happens when there is no editor or the current page has
     * no graph.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();

        Preferences prefs = AlvisEditorPreferences.getPrefs();

        if (editor != null) {
            // An unmodified model opens without asking; for a modified one, only a Yes answer
            // continues, while No, Cancel or closing the dialog ends the action.
            if (!editor.isModified()
                    || JOptionPane.showConfirmDialog(editor,
                            mxResources.get("loseChanges")) == JOptionPane.YES_OPTION) {

                mxGraph graph = editor.getAlvis().getGraph();

                if (graph != null) {
                    // Starting folder: lastDir first, then the stored alvisc_last_dir, then the
                    // user.dir system property.
                    String wd = (lastDir != null) ? lastDir : prefs
                            .get("alvisc_last_dir",
                                    System.getProperty("user.dir"));

                    JFileChooser fc = new JFileChooser(wd);

                    // Adds file filter for supported file format
                    DefaultFileFilter defaultFilter = new DefaultFileFilter(
                            ".alvis", mxResources.get("allSupportedFormats")
                                    + " (.alvis)");
                    fc.addChoosableFileFilter(defaultFilter);

                    fc.setFileFilter(defaultFilter);

                    int rc = fc.showDialog(null, mxResources.get("openFile"));

                    if (rc == JFileChooser.APPROVE_OPTION) {
                        // lastDir is updated as soon as a file is approved, even if that file is
                        // later ignored for its extension.
                        lastDir = fc.getSelectedFile().getParent();

                        if (prefs.getBoolean("alvisc_remember_last_dir", false)) {
                            prefs.put("alvisc_last_dir", lastDir);
                        }

                        try {
                            // The extension check ignores case, so Model.ALVIS is opened; any
                            // other selected file is skipped without a message.
                            if (fc.getSelectedFile().getAbsolutePath()
                                    .toLowerCase().endsWith(".alvis")) {
                                openXml(editor, fc.getSelectedFile());
                                manager.getEditor().getConsole().append("Opened file "
                                        + fc.getSelectedFile() + "\n", Color.gray);
                            }

                            if (prefs.getBoolean("alvisc_remember_last_dir",
                                    false)) {
                                prefs.put("alvisc_last_dir", fc.getSelectedFile()
                                        .getParent());
                            }
                        } catch (Exception ex) {
                            // Catches every exception from loading, including NullPointerException
                            // and NumberFormatException from malformed files, and shows its text
                            // in an error dialog.
                            JOptionPane.showMessageDialog(editor.getAlvis(),
                                    ex.toString(), mxResources.get("error"),
                                    JOptionPane.ERROR_MESSAGE);

                            // reset the view
                            manager.removeGraphAll();
                            // openXml may have already removed the pages, so the view is rebuilt
                            // as a single empty top-level page with no agent, and the current file
                            // is cleared.
                            manager.chooseAlvis(new AlvisGraphComponent(null, new AlvisGraph(), null));
                            editor.resetEditor();
                            editor.setCurrentFile(null);
                        }
                    }
                }
            }
        }
    }

}
