package pl.edu.agh.alvis.main;

import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

/**
 * 
 * Class for managing access to AlvisGraphComponents and the main graph component
 */
public class AlvisManager {

    /**
     * Singleton of AlvisManager.
     */
    static private AlvisManager singleton;

    /**
     * Keyed by component name. TreeMap keeps name order and rejects null keys, which is why
     * getAlvis checks for null first.
     */
    private final Map<String, AlvisGraphComponent> mapAlvisGraph;
    /**
     * The active graph. It is null before the first chooseAlvis and after removeGraphAll, and
     * getGraph dereferences it directly.
     */
    private AlvisGraphComponent alvis = null;
    private BasicGraphEditor editor;
    

    /**
     * Singleton imp.
     */
    private AlvisManager() {
        mapAlvisGraph = new TreeMap<>();
    }

    /**
     * Returns the Singleton for this Manager Class
     * @return
     */
    public static AlvisManager getAlvisGraphManager() {
        // Created lazily on first call.
        if (singleton == null)
            return singleton = new AlvisManager();
        
        return singleton;
    }
    
    /**
     * Choose correct (active) Alvis graph in project.
     * @param  v
     *      AlvisGraphComponent to choose
     */
    public void chooseAlvis(AlvisGraphComponent v) {
        if (v == null) return;
        // An entry already stored under this name wins. v itself is then not stored.
        if (mapAlvisGraph.containsKey(v.getName())) {
            alvis = mapAlvisGraph.get(v.getName());
        } else {
            mapAlvisGraph.put(v.getName(), v);
            alvis = v;
        }
    }

    /**
     * Choose correct (active) Alvis graph from AgentCell in project.
     * @param  agentCell
     *      AgentCel to choose Alvis graph
     */
    public void chooseAlvis(mxICell agentCell) {
        if (agentCell ==null) return;
        // Matches by identity. Every match is chosen, so the last one in name order becomes
        // active.
        for (AlvisGraphComponent graphComp: mapAlvisGraph.values()) {
            if (graphComp.getParentAgent()== agentCell) {
                chooseAlvis(graphComp);
            }
        }
    }

    /**
     * Choose root (main, current) Alvis graph in project.
     */
    public void chooseRoot() {
        chooseAlvis(getAlvis(AlvisGraphComponent.DEFAULT_ALVIS_GRAPH_NAME));
    }

    /**
     * Returns the AlvisGraphComponent. Searches graph by provided name.
     * 
     * @param name
     *          name of searched AlvisGraphComponent
     * @return searched AlvisGraphComponent
     */
    public AlvisGraphComponent getAlvis(String name) {
        return name == null ? null : mapAlvisGraph.get(name);
    }

    /**
     * Remove chosen AlvisGraphComponent with its descendants.
     * 
     * @param alvis
     *          AlvisGraphComponent to remove
     * @return list of removed AlvisGraphComponents
     */
    public List<AlvisGraphComponent> removeAlvis(AlvisGraphComponent alvis) {
        List<AlvisGraphComponent> removedAlvisGraph = new LinkedList<>();
        // Only registered components are removed, together with all components whose parent chain
        // leads to alvis. The active graph then falls back to the default one, or null if it is
        // gone.
        if (mapAlvisGraph.containsKey(alvis.getName())) {
            collectGraphAll(alvis, removedAlvisGraph);
            for (AlvisGraphComponent r : removedAlvisGraph) {
                AlvisGraphComponent graphComp = mapAlvisGraph.remove(r.getName());
                // Every removed component must have a parent agent, which is marked as having no
                // page.
                graphComp.getParentAgent().setHasPage(false);
            }
            this.alvis = mapAlvisGraph.get(AlvisGraphComponent.DEFAULT_ALVIS_GRAPH_NAME);
        }
        return removedAlvisGraph;
    }

    /**
     * Only collects. The caller removes afterwards, so the map is never changed while being
     * iterated.
     */
    private void collectGraphAll(AlvisGraphComponent alvis, List<AlvisGraphComponent> removedAlvisGraph) {
        for (AlvisGraphComponent graphComp : mapAlvisGraph.values()) {
            if (graphComp == alvis) {
                 removedAlvisGraph.add(alvis);
            } else if (graphComp.getParentAlvisComponent() == alvis) {
                 collectGraphAll(graphComp, removedAlvisGraph);
            }
        }
    }

    /**
     * Returns all Alvis graph in project.
     * 
     * @return all Alvis graphs
     */
    public Map<String, AlvisGraphComponent> getMapAlvis() {
        // The live map. Changes made through it affect the manager.
        return mapAlvisGraph;
    }

    /**
     * Returns names of all Alvis graph in project.
     *
     * @return all Alvis graphs names
     */
    public List<String> getAlvisNames() {
        List<String> alvisComponentsList = new LinkedList<>();
        for (String alvisName: mapAlvisGraph.keySet()) {
             alvisComponentsList.add(alvisName);
        }
        // Case-insensitive, unlike the map's own order.
        Collections.sort(alvisComponentsList, String.CASE_INSENSITIVE_ORDER);
        return alvisComponentsList;
    }

    /**
     * Returns the current (active) AlvisGraphComponent.
     * 
     * @return current (active) AlvisGraphComponent
     */
    public AlvisGraphComponent getAlvis() {
        // Throws when no graph is active.
        if (alvis == null) throw new IllegalAccessError("Current Alvis graph not exist.");
        return alvis;
    }
  
    /**
     * Search AlvisGraphComponent by AlvisAgentCell.
     * 
     * @param agent
     *                agent linked to the searched graph
     * @return found AlvisGraphComponent
     */
    public AlvisGraphComponent getAlvisByParentAgent(AlvisAgentCell agent) {
        for (AlvisGraphComponent a : mapAlvisGraph.values()) {
            // Calls equals on agent, so agent must be non-null.
            if (agent.equals(a.getParentAgent())) return a;
        }
        return null;
    }

    /**
     * Returns the mxGraph of chosen AlvisGraphComponent.
     * 
     * @return mxGraph of actual AlvisGraphComponent
     */
    public mxGraph getGraph() {
        return alvis.getGraph();
    }

    /**
     * Remove all AlvisGraphComponent from graphManager
     */
    public void removeGraphAll() {
        mapAlvisGraph.clear();
        alvis = null;
    }

    /**
     *  Refreshes all AlvisGraphComponent 
     */
    public void refreshAlvisAll() {
        for (AlvisGraphComponent a : mapAlvisGraph.values()) {
            a.refresh();
            a.validateGraph();
        }
    }

    /**
     * Sets Alvis editor
     * @param editor
     */
    public void setEditor(BasicGraphEditor editor) {
        this.editor = editor;
    }
    
    /**
     * Returns the AlvisEditor
     * @return Alvis editor
     */
    public BasicGraphEditor getEditor() {
        return editor;
    }

    /**
     * Change name of Alvis graph
     *
     * @param newName change AlvisGraphComponent name to this name
     * @param alvis changed AlvisGraphComponent
     */
    public void changeName(String newName, AlvisGraphComponent alvis) {
        // The key must follow the name. Remove under the old name, rename, then store under the
        // new one. An entry already under newName is replaced.
        mapAlvisGraph.remove(alvis.getName());
        alvis.setName(newName);
        mapAlvisGraph.put(newName, alvis);
    }
}
