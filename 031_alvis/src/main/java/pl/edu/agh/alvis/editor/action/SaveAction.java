/*
 * Saves the open Alvis project as an XML file. actionPerformed settles the target path, either the
 * current file or one picked in a file dialog, and saveXml writes through a temporary file that is
 * then renamed onto that path. printNodes builds one DOM tree and then serializes it. The tree
 * holds a page hierarchy, one page element per graph component with its agents, ports and
 * connections, and the textual code. Pages and hierarchy both come from the manager's map of graph
 * components, and connections point at ports through hash codes.
 */
package pl.edu.agh.alvis.editor.action;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.mxgraph.view.mxTemporaryCellStates;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.DefaultFileFilter;
import pl.edu.agh.alvis.editor.cell.ARROW_STYLE;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisEditorPreferences;
import pl.edu.agh.alvis.main.AlvisManager;

@SuppressWarnings("serial")
public class SaveAction extends AbstractAction
{

	/**
	 * When false and the editor already has a current file, actionPerformed saves straight to it;
	 * when true the file dialog is always shown.
	 */
	protected boolean showDialog;

	/**
	 * Folder of the last file picked in the dialog, kept for the life of this action instance; the
	 * remember-last-dir preference replaces it before each dialog when enabled.
	 */
	protected String lastDir = null;

	private final AlvisManager manager = AlvisManager.getAlvisGraphManager();

	/**
	 * 
	 * @param showDialog
	 *            Boolean indicating if the file dialog for the filename should
	 *            be displayed.
	 */
	public SaveAction(boolean showDialog)
	{
		this.showDialog = showDialog;
	}

	/**
	 * Writes the project to the given file, going through a temporary file.
	 * 
	 * @param filename
	 * @param editor
	 * @throws FileNotFoundException
	 * @throws TransformerException 
	 * @throws ParserConfigurationException 
	 */
	protected void saveXml(String filename, BasicGraphEditor editor)
	    throws FileNotFoundException, TransformerException, ParserConfigurationException
	{
		// Saves indirectly using a temporary file
		File alvisTmpFile;
		PrintWriter pw;
		// Try to save to tmp file
		try
		{
			// Writing to a temp file first means a failure while building or serializing leaves an
			// existing target untouched; the file is also scheduled for deletion at JVM exit.
			alvisTmpFile = File.createTempFile("alvisTmpFile", ".xml");
			alvisTmpFile.deleteOnExit();
			pw = new PrintWriter(new FileOutputStream(alvisTmpFile));
		}
		catch (IOException e1)
		{
			// Falls back to a temporary file next to the target
			alvisTmpFile = new File(filename + ".tmp");
			// If this open fails too, its FileNotFoundException leaves saveXml and is reported by
			// actionPerformed.
			pw = new PrintWriter(new FileOutputStream(alvisTmpFile));
		}
		try
		{
			printNodes(pw, editor);
		}
		finally
		{
			// printNodes closes the writer itself; this close also covers a throw before its own
			// finally block, and a second close does nothing.
			pw.close();
		}
		boolean success;
		try
		{
			// renameTo reports ordinary failure by returning false, for example across file
			// systems or onto an existing file on some platforms; either failure leads to the
			// direct write below.
			success = alvisTmpFile.renameTo(new File(filename));
		}
		catch (SecurityException e)
		{
			success = false;
		}
		if (!success)
		{
			// Writes directly to the target file instead
			try
			{
				// The document is built and serialized again rather than copied from the temp
				// file.
				pw = new PrintWriter(new FileOutputStream(filename));
				printNodes(pw, editor);
			}
			finally
			{
				pw.close();
			}
			try
			{
				alvisTmpFile.delete();
			}
			catch (Exception e)
			{
				/* Ignoring */
			}
		}
		manager.getEditor().getConsole().append("File saved to " + filename + "\n", Color.gray);
	}

	/**
	 * Builds the project document and writes it to pw, closing pw after serializing even when the
	 * transform throws. Children of alvisproject come in a fixed order: hierarchy, pages, code.
	 */
	protected void printNodes(PrintWriter pw, BasicGraphEditor editor)
		throws TransformerException, ParserConfigurationException
	{
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		Document doc = docBuilder.newDocument();

		// <alvisproject>
		Element alvisElement = doc.createElement("alvisproject");
		doc.appendChild(alvisElement);

		// <hierarchy>
		addHierarchyXML(doc, alvisElement);

		// <page>
		for (AlvisGraphComponent graphComp : manager.getMapAlvis().values())
		{
			addPageXML(doc, alvisElement, graphComp);
		}

		// <code>
		Element codeElement = doc.createElement("code");
		codeElement.setTextContent(editor.getAlvisTextual());
		alvisElement.appendChild(codeElement);
		// After building a Document object it should be made persistent
		TransformerFactory transfac = TransformerFactory.newInstance();
		try
		{
			Transformer trans = transfac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "alvisPublicId-v0.1");
			trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "alvisSystemId-v0.1");
			// Serializing into a string first means nothing reaches pw if the transform fails
			// partway.
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			trans.transform(source, result);
			String xmlString = sw.toString();
			pw.println(xmlString);
		}
		finally
		{
			pw.close();
		}
		// PrintWriter does not throw on write errors; checkError reports any, including on close,
		// and the TransformerException lets actionPerformed show it like other save errors.
		if (pw.checkError())
		{
			throw new TransformerException("Error writing the project file");
		}
	}

	private void addPageXML(Document doc, Element alvisElement, AlvisGraphComponent graphComp)
	{
		mxGraph graph = graphComp.getGraph();
		// <page>
		Element pageElement = doc.createElement("page");
		pageElement.setAttribute("name", graphComp.getName());
		alvisElement.appendChild(pageElement);

		Object[] cells =
		{graph.getModel().getRoot()};
		mxGraphView view = graph.getView();
		boolean eventsEnabled = view.isEventsEnabled();
		// Disables view events while the temporary states are in use
		view.setEventsEnabled(false);

		// Temporary cell states at scale 1
		mxTemporaryCellStates temp = new mxTemporaryCellStates(view, 1, cells);

		try
		{
			List<AlvisAgentCell> agents = graphComp.getAgents();
			for (AlvisAgentCell alvisAgentCell : agents)
			{
				addAgentXML(doc, pageElement, alvisAgentCell);
			}
			// The HashSet keeps each AlvisEdgeCell once and drops other edge types; its iteration
			// order is unspecified, so connection elements may come out in a different order on
			// each save.
			Object[] edges = graph.getAllEdges(cells);
			Set<AlvisEdgeCell> edgesAlvisSet = new HashSet<AlvisEdgeCell>();
			for (Object edge : edges)
			{
				if (edge instanceof AlvisEdgeCell)
					edgesAlvisSet.add((AlvisEdgeCell) edge);
			}
			for (AlvisEdgeCell alvisEdgeCell : edgesAlvisSet)
			{
				addEdgeXML(doc, pageElement, alvisEdgeCell);
			}
		}
		finally
		{
			// Removes temporary state
			temp.destroy();
			view.setEventsEnabled(eventsEnabled);
		}

	}

	protected void addHierarchyXML(Document doc, Element alvisElement)
	{
		Element hierarchyElement = doc.createElement("hierarchy");
		alvisElement.appendChild(hierarchyElement);
		Element rootElement = doc.createElement("node");
		rootElement.setAttribute("name", AlvisGraphComponent.DEFAULT_ALVIS_GRAPH_NAME);
		rootElement.setAttribute("agent", "");
		hierarchyElement.appendChild(rootElement);
		createHierarchyTreeXML(doc, rootElement, manager.getMapAlvis().values());
	}

	/**
	 * Appends under root a node for each page whose parent component's name equals root's name
	 * attribute, then recurses into that node. Example: page A with the default page as parent and
	 * agent X, page B with parent A and agent Y, give root > A (agent X) > B (agent Y). Pages
	 * without a parent component are skipped.
	 */
	private void createHierarchyTreeXML(Document doc, Element root,
										Collection<AlvisGraphComponent> collectionAlvisGraphs)
	{
		for (mxGraphComponent comp : collectionAlvisGraphs)
		{
			if (comp instanceof AlvisGraphComponent)
			{
				AlvisGraphComponent compAlvis = (AlvisGraphComponent) comp;
				if (compAlvis.getParentAlvisComponent() != null)
				{
					String rootName = root.getAttribute("name");
					String parentName = compAlvis.getParentAlvisComponent().getName();
					if (rootName.equals(parentName))
					{
						Element element = doc.createElement("node");
						element.setAttribute("name", comp.getName());
						// A page with a parent component is expected to have a parent agent as
						// well, or getName throws.
						element.setAttribute("agent", compAlvis.getParentAgent()
						    .getName());
						root.appendChild(element);
						createHierarchyTreeXML(doc, element, collectionAlvisGraphs);
					}
				}
			}
		}
	}

	/**
	 * Source and target are the hash codes of the end cells, the same values addPortsToAgentXML
	 * writes as port ids, which ties a connection to its ports in the file; direction and style
	 * both come from the arrow style.
	 */
	protected void addEdgeXML(Document doc, Element parentElement, AlvisEdgeCell edge)
	{
		Element edgeElement = doc.createElement("connection");
		parentElement.appendChild(edgeElement);
		ARROW_STYLE style = edge.getArrowStyle();
		edgeElement.setAttribute("direction", style.toString());
		edgeElement.setAttribute("source", "" + edge.getSource().hashCode());
		edgeElement.setAttribute("target", "" + edge.getTarget().hashCode());
		edgeElement.setAttribute("style", style.getEdgeStyle().toString());
	}

	protected void addAgentXML(Document doc, Element parentElement, AlvisAgentCell agent)
	{
		Element agentElement = doc.createElement("agent");
		parentElement.appendChild(agentElement);

		agentElement.setAttribute("name", agent.getName());
		agentElement.setAttribute("active", agent.isActive() ? "1" : "0");
		agentElement.setAttribute("index", "1");
		agentElement.setAttribute("x", "" + agent.getX());
		agentElement.setAttribute("y", "" + agent.getY());
		agentElement.setAttribute("width", "" + agent.getWidth());
		agentElement.setAttribute("height", "" + agent.getHeight());
		// The fill color comes from the style computed by the manager's graph; a style without one
		// makes string concatenation write the text null.
		Map<String, Object> attrs = manager.getGraph().getCellStyle(agent);
		agentElement.setAttribute("color", "" + attrs.get(mxConstants.STYLE_FILLCOLOR));
		agentElement.setAttribute("running", agent.isStartRunningState() ? "1" : "0");

		addPortsToAgentXML(doc, agentElement, agent.getPorts());

	}

	protected void addPortsToAgentXML(Document doc, Element agentElement,
									  Collection<AlvisPortCell> ports)
	{
		for (AlvisPortCell port : ports)
		{
			Element portElement = doc.createElement("port");
			agentElement.appendChild(portElement);
			portElement.setAttribute("name", port.getName());
			portElement.setAttribute("id", "" + port.hashCode());
			portElement.setIdAttribute("id", true);
			portElement.setAttribute("x", "" + port.getX());
			portElement.setAttribute("y", "" + port.getY());
			Map<String, Object> attrs = manager.getGraph().getCellStyle(port);
			portElement.setAttribute("color", "" + attrs.get(mxConstants.STYLE_FILLCOLOR));
		}
	}

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 *      )
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
		Preferences prefs = AlvisEditorPreferences.getPrefs();
		if (editor != null)
		{
			String filename = null;
			mxGraphComponent graphComponent = editor.getAlvis();
			DefaultFileFilter alvisFilter =
			    new DefaultFileFilter(".alvis", "Alvis " + " (.alvis)");

			if (!showDialog && editor.getCurrentFile() != null)
			{
				filename = editor.getCurrentFile().getAbsolutePath();
			}
			else
			{

				// With the preference on, the stored folder overrides lastDir even when none is
				// stored and null is read.
				if (prefs.getBoolean("alvisc_remember_last_dir", false))
				{
					lastDir = prefs.get("alvisc_last_dir", null);
				}

				String wd;

				// Start folder: remembered or last-used folder, then the current file's folder,
				// then the JVM working directory.
				if (lastDir != null)
				{
					wd = lastDir;
				}
				else if (editor.getCurrentFile() != null)
				{
					wd = editor.getCurrentFile().getParent();
				}
				else
				{
					wd = System.getProperty("user.dir");
				}

				JFileChooser fc = new JFileChooser(wd);

				// Adds the default file format
				fc.addChoosableFileFilter(alvisFilter);

				fc.setFileFilter(alvisFilter);

				int rc = fc.showDialog(null, mxResources.get("save"));

				if (rc != JFileChooser.APPROVE_OPTION)
				{
					return;
				}
				else
				{
					lastDir = fc.getSelectedFile().getParent();
				}

				filename = fc.getSelectedFile().getAbsolutePath();

				// Adds the filter's extension when the name lacks it, compared in lower case: with
				// .alvis, model becomes model.alvis, while Model.ALVIS stays as typed.
				if (fc.getFileFilter() instanceof DefaultFileFilter)
				{
					String ext = ((DefaultFileFilter) fc.getFileFilter()).getExtension();

					if (!filename.toLowerCase().endsWith(ext))
					{
						filename += ext;
					}
				}

				// Any answer but yes, including cancel, aborts the save.
				if (new File(filename).exists())
				{
					if (JOptionPane.showConfirmDialog(graphComponent,
					    mxResources.get("overwriteExistingFile")) != JOptionPane.YES_OPTION)
					{
						return;
					}
				}
			}

			// writes the file for the given filename
			try
			{
				// The folder is stored before writing, so it is kept even if the save fails.
				if (prefs.getBoolean("alvisc_remember_last_dir", false))
				{
					prefs.put("alvisc_last_dir", new File(filename).getParent());

				}
				// Only an extension of alvis, in any case, leads to a write; a name such as
				// model.xml saves nothing and leaves the modified flag and current file as they
				// were. With no dot, lastIndexOf gives -1 and the whole name is compared.
				String ext = filename.substring(filename.lastIndexOf('.') + 1);
				if ("alvis".equalsIgnoreCase(ext))
				{
					saveXml(filename, editor);
					editor.setModified(false);
					editor.setCurrentFile(new File(filename));
				}

			}
			catch (FileNotFoundException | TransformerException | ParserConfigurationException ex)
			{
				JOptionPane.showMessageDialog(graphComponent, ex.toString(),
				    mxResources.get("error"), JOptionPane.ERROR_MESSAGE);
				manager.getEditor().getConsole().append(ex.getMessage(), Color.red);
			}
		}

	}
}
