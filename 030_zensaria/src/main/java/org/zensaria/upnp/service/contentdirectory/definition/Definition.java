/*
 * Holds the parsed ContentDirectory definition tree and answers lookups on it. It resolves a
 * compound object id to the container or action node serving it, finds the nearest displayed
 * parent id, applies the configured browse-menu visibility of containers and collects actions tied
 * to a search category. Compound ids join segments with ^. The first segment names a static
 * container anywhere in the tree, and each later segment is matched below the previous node,
 * either as a static container id or by an action's id prefix. A shared instance is parsed lazily
 * from contentDirectoryDef.xml, and visibility rules are read from Configuration on every call.
 */
package org.zensaria.upnp.service.contentdirectory.definition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zensaria.config.Configuration;
import org.zensaria.library.search.SearchIndexer;
import org.zensaria.util.CollectionUtils;

public class Definition {
    public static final String ROOT_NODE_ID = "0";
    /**
     * Equal to what getParentNodeId returns for the top container or an unknown id.
     */
    public static final String ROOT_NODE_PARENT_ID = "-1";
    public static final String SEGMENT_SEPARATOR = "^";
    /**
     * The caret is a regex anchor, so splitting on it needs the escaped form.
     */
    private static final String SEGMENT_SEPARATOR_REGEX = "\\^";
    /**
     * Shared definition, read and written only under the class lock through instance() and
     * setInstance().
     */
    private static Definition instance;
    private ContainerNode rootNode;

    public Definition(ContainerNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * On first use, parses the resource looked up relative to this class's package. A missing
     * resource reaches the parser as null and, like any definition error, is rethrown as an
     * unchecked RuntimeException.
     */
    public static synchronized Definition instance() {
        if (instance == null) {
            InputStream definitionStream = Definition.class.getResourceAsStream("contentDirectoryDef.xml");
            try {
                instance = ContentDirectoryDefinitionParser.parseDefinition(definitionStream);
            } catch (ContentDirectoryDefinitionException e) {
                throw new RuntimeException(String.format("Cannot initialize ContentDirectory service: %s",
                        new Object[] { e.getMessage() }), e);
            }
        }
        return instance;
    }

    public static synchronized void setInstance(Definition instance) {
        Definition.instance = instance;
    }

    /**
     * The next instance() call parses the resource again.
     */
    public static void reload() {
        setInstance(null);
    }

    /**
     * Resolves a compound id to its node, or null when any segment fails to match. Example: for
     * "12^P5", static container 12 is found anywhere in the tree. Then "P5", if no static
     * container below 12 has that id, is matched to the first child action of 12 whose id prefix
     * starts "P5", such as prefix "P".
     */
    public ContainerNode getContainer(String nodeId) {
        String[] idSegments = nodeId.split("\\^");
        ContainerNode staticNode = findStaticContainer(idSegments[0], rootNode);
        if (idSegments.length == 1) {
            return staticNode;
        }

        if (idSegments.length > 1) {
            ContainerNode contextNode = staticNode;
            for (int i = 1; (i < idSegments.length) && (contextNode != null); i++) {
                // a recursive action handles all remaining segments itself
                if ((contextNode != null) && ((contextNode instanceof ActionNode))
                        && (((ActionNode) contextNode).isRecursive())) {
                    break;
                }
                // Static containers are tried first, searching the context node and its whole
                // subtree, so a static id takes precedence over an action prefix for the same
                // segment.
                ContainerNode innerStaticContainerNode = findStaticContainer(idSegments[i], contextNode);
                if (innerStaticContainerNode == null) {
                    contextNode = findActionContainer(idSegments[i], contextNode);
                } else {
                    contextNode = innerStaticContainerNode;
                }
            }

            return contextNode;
        }
        return null;
    }

    /**
     * Returns the id of the nearest ancestor that is DISPLAYED, skipping hidden and content-only
     * containers by recursing upward. A single-segment id climbs the static tree; a compound id
     * drops its last segment.
     */
    public String getParentNodeId(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        String[] idSegments = objectId.split("\\^");
        if (idSegments.length == 1) {
            ContainerNode staticNode = findStaticContainer(idSegments[0], rootNode);
            if ((staticNode != null) && (staticNode.getParent() != null)) {
                // Parsed trees only attach nodes to containers, never to actions, so a static
                // container's parent is itself static.
                StaticContainerNode parent = (StaticContainerNode) staticNode.getParent();
                if (isEnabledContainer(parent.getId(), ignoreContentOnlyPresentationSettings)) {
                    return parent.getId();
                }
                return getParentNodeId(parent.getId(), ignoreContentOnlyPresentationSettings);
            }

            return "-1";
        }

        // Strips the last segment and its separator. Example: for "12^P5^Q7", the last segment
        // starts at index 6, so substring(0, 5) gives "12^P5".
        String parentId = objectId.substring(0, objectId.lastIndexOf(idSegments[(idSegments.length - 1)]) - 1);
        if (isEnabledContainer(parentId, ignoreContentOnlyPresentationSettings)) {
            return parentId;
        }
        return getParentNodeId(parentId, ignoreContentOnlyPresentationSettings);
    }

    public boolean isEnabledContainer(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        if (getContainerVisibility(objectId, ignoreContentOnlyPresentationSettings) == ContainerVisibilityType.DISPLAYED) {
            return true;
        }
        return false;
    }

    public boolean isOnlyShowContentsOfContainer(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        if (getContainerVisibility(objectId, ignoreContentOnlyPresentationSettings) == ContainerVisibilityType.CONTENT_DISPLAYED) {
            return true;
        }
        return false;
    }

    public boolean isDisabledContainer(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        if (getContainerVisibility(objectId, ignoreContentOnlyPresentationSettings) == ContainerVisibilityType.DISABLED) {
            return true;
        }
        return false;
    }

    /**
     * Ids with no configured option are DISPLAYED; otherwise the stored name is mapped to the
     * enum, and CONTENT_DISPLAYED is reported as DISPLAYED when the caller asks to ignore
     * content-only settings.
     */
    public ContainerVisibilityType getContainerVisibility(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        Map<String, String> itemDef = Configuration.getBrowseMenuItemOptions();
        if (!itemDef.containsKey(objectId)) {
            return ContainerVisibilityType.DISPLAYED;
        }
        ContainerVisibilityType requiredVisibility = ContainerVisibilityType.valueOf(itemDef.get(objectId));
        if ((requiredVisibility == ContainerVisibilityType.CONTENT_DISPLAYED) && (ignoreContentOnlyPresentationSettings)) {
            return ContainerVisibilityType.DISPLAYED;
        }
        return requiredVisibility;
    }

    /**
     * When enabled in configuration, lists the titles of the unbroken chain of content-only static
     * ancestors directly above the object, root-most first. Example: parent "Music" under
     * content-only "Audio" gives ["Music", "Audio"], which is reversed and joined with "/" to
     * "[Audio/Music]".
     */
    public String getContentOnlyParentTitles(String objectId, boolean ignoreContentOnlyPresentationSettings) {
        if (Configuration.isBrowseMenuShowNameOfParentCategory()) {
            if (objectId.contains("$")) {
                return null;
            }
            List<String> parentTitles = new ArrayList<String>();

            // Visibility is checked on the shared instance, while the node itself is looked up in
            // this object's tree.
            Definition def = instance();
            DefinitionNode object = getContainer(objectId);
            if (object != null) {
                for (DefinitionNode parentNode = object.getParent(); (parentNode != null)
                        && ((parentNode instanceof StaticContainerNode))
                        && (def.isOnlyShowContentsOfContainer(((StaticContainerNode) parentNode).getId(), ignoreContentOnlyPresentationSettings)); parentNode = parentNode.getParent()) {
                    parentTitles.add(((StaticContainerNode) parentNode).getTitle());
                }
                if (parentTitles.size() > 0) {
                    Collections.reverse(parentTitles);
                    String parentsTitle = String.format("[%s]",
                            new Object[] { CollectionUtils.listToCSV(parentTitles, "/", true) });
                    return parentsTitle;
                }
            }
        }
        return null;
    }

    public List<ActionNode> findNodesForSearchCategory(SearchIndexer.SearchCategory category) {
        List<ActionNode> actionNodes = collectCommandsForSearchCategory(rootNode, category);

        return actionNodes;
    }

    /**
     * Depth-first search that checks the given node itself before its descendants; the first match
     * in child order wins.
     */
    private ContainerNode findStaticContainer(String nodeId, ContainerNode node) {
        if (((node instanceof StaticContainerNode))
                && (((StaticDefinitionNode) node).getId().equals(nodeId))) {
            return node;
        }
        for (DefinitionNode childNode : node.getChildNodes()) {
            if ((childNode instanceof ContainerNode)) {
                ContainerNode foundNode = findStaticContainer(nodeId, (ContainerNode) childNode);
                if (foundNode != null) {
                    return foundNode;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at direct children and returns the first action whose prefix begins the segment,
     * so with overlapping prefixes the one declared earlier wins.
     */
    private ActionNode findActionContainer(String nodeIdElement, ContainerNode node) {
        for (DefinitionNode childNode : node.getChildNodes()) {
            if ((childNode instanceof ActionNode)) {
                ActionNode actionNode = (ActionNode) childNode;
                if (nodeIdElement.startsWith(actionNode.getIdPrefix())) {
                    return actionNode;
                }
            }
        }

        return null;
    }

    /**
     * Pre-order walk collecting matching actions; actions are also descended into, since they are
     * containers, and actions with null categories are skipped.
     */
    private List<ActionNode> collectCommandsForSearchCategory(ContainerNode root, SearchIndexer.SearchCategory category) {
        List<ActionNode> results = new ArrayList<ActionNode>();
        for (DefinitionNode node : root.getChildNodes()) {
            if ((node instanceof ActionNode)) {
                ActionNode an = (ActionNode) node;
                if ((an.getSearchCategories() != null) && (an.getSearchCategories().contains(category))) {
                    results.add(an);
                }
            }
            if ((node instanceof ContainerNode)) {
                results.addAll(collectCommandsForSearchCategory((ContainerNode) node, category));
            }
        }

        return results;
    }
}
