/*
 * Builds the ContentDirectory definition tree from an XML stream. It takes the container element
 * under the document root as the root ContainerNode, then walks element children depth-first. Each
 * container or action element becomes a StaticContainerNode or ActionNode, linked to its parent
 * and appended to the parent's child list. Only container elements are descended into, so anything
 * nested inside an action element is never read. Any XPath failure, unsupported tag or
 * IllegalArgumentException from class or category lookup ends the whole parse with a
 * ContentDirectoryDefinitionException.
 */
package org.zensaria.upnp.service.contentdirectory.definition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.zensaria.library.search.SearchIndexer;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.XPathUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentDirectoryDefinitionParser {
    private static final Logger log = LoggerFactory.getLogger(ContentDirectoryDefinitionParser.class);

    /**
     * Matched against each element's local name, so a namespace prefix on the tag does not change
     * the result.
     */
    private static final String TAG_ACTION = "action";
    private static final String TAG_CONTAINER = "container";

    /**
     * A null stream is rejected before any XML work, so a missing definition resource is reported
     * with its own message.
     */
    public static Definition parseDefinition(InputStream definitionStream) throws ContentDirectoryDefinitionException {
        if (definitionStream == null)
            throw new ContentDirectoryDefinitionException("ContentDirectory definition is not present.");

        try {
            Node definitionRoot = XPathUtil.getRootNode(definitionStream);
            // Without a container directly under the document root there is no tree to build, so
            // parsing stops here.
            Node rootContainerNode = XPathUtil.getNode(definitionRoot, TAG_CONTAINER);
            if (rootContainerNode == null)
                throw new ContentDirectoryDefinitionException("ContentDirectory definition doesn't contain a root node.");

            log.info("Parsing ContentDirectory definition");
            // The root gets a null parent, which is what Definition.getParentNodeId treats as the
            // top of the tree; children are attached afterwards so each one can reference an
            // already-built parent.
            ContainerNode root = createContainerNode(rootContainerNode, null);
            processNodeChildren(rootContainerNode, root);
            return new Definition(root);
        } catch (XPathExpressionException e) {
            throw new ContentDirectoryDefinitionException("Cannot parse definition XML. It is corrupted.");
        }
    }

    /**
     * Creates nodes for the element children of parentNode in document order and appends each to
     * parentDefinitionNode before recursing, so the tree is filled top-down and child order
     * follows the XML.
     */
    private static void processNodeChildren(Node parentNode, ContainerNode parentDefinitionNode)
            throws ContentDirectoryDefinitionException, XPathExpressionException {
        NodeList childNodes = XPathUtil.getNodeSet(parentNode, "./*");

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);

            DefinitionNode childDefinitionNode;
            if (childNode.getLocalName().equals(TAG_CONTAINER)) {
                childDefinitionNode = createContainerNode(childNode, parentDefinitionNode);
            } else if (childNode.getLocalName().equals(TAG_ACTION)) {
                childDefinitionNode = createActionNode(childNode, parentDefinitionNode);
            } else
                throw new ContentDirectoryDefinitionException(String.format("Unsupported tag encountered: %s",
                        new Object[] { childNode.getLocalName() }));

            parentDefinitionNode.getChildNodes().add(childDefinitionNode);

            // Actions are treated as leaves; their XML children are not visited.
            if ((childDefinitionNode instanceof ContainerNode))
                processNodeChildren(childNode, (ContainerNode) childDefinitionNode);
        }
    }

    /**
     * Reads the container attributes and builds a StaticContainerNode under the given parent. The
     * containerClass value goes to ObjectClassType.valueOf without an emptiness check, unlike in
     * createActionNode.
     */
    private static ContainerNode createContainerNode(Node node, DefinitionNode parent)
            throws ContentDirectoryDefinitionException, XPathExpressionException {
        String nodeId = XPathUtil.getNodeValue(node, "@id");
        String nodeTitleKey = XPathUtil.getNodeValue(node, "@title_key");
        String nodeContainerClass = XPathUtil.getNodeValue(node, "@containerClass");
        String nodeBrowsable = XPathUtil.getNodeValue(node, "@browsable");
        String nodeEditable = XPathUtil.getNodeValue(node, "@editable");
        String nodeVirtual = XPathUtil.getNodeValue(node, "@virtual");
        String nodeCacheRegion = XPathUtil.getNodeValue(node, "@cacheRegion");
        log.debug(String.format(
                "Found Container node with attributes: id=%s, titleKey=%s, class=%s, cacheRegion=%s, browsable = %s, editable = %s",
                new Object[] { nodeId, nodeTitleKey, nodeContainerClass, nodeCacheRegion, nodeBrowsable,
                        nodeEditable }));

        try {
            StaticContainerNode container = new StaticContainerNode(nodeId, nodeTitleKey,
                    ObjectClassType.valueOf(nodeContainerClass), parent, nodeCacheRegion);
            // Each flag is set only when its attribute is non-empty, so an absent attribute keeps
            // the node's own default; any present value other than true, ignoring case, sets
            // false, e.g. browsable="yes" gives false.
            if (ObjectValidator.isNotEmpty(nodeBrowsable))
                container.setBrowsable(Boolean.parseBoolean(nodeBrowsable));
            if (ObjectValidator.isNotEmpty(nodeEditable))
                container.setEditable(Boolean.parseBoolean(nodeEditable));
            if (ObjectValidator.isNotEmpty(nodeVirtual))
                container.setVirtual(Boolean.parseBoolean(nodeVirtual));

            // Validation runs after the flags are applied so it sees the node's final state.
            container.validate();

            return container;
        } catch (IllegalArgumentException e) {
            throw new ContentDirectoryDefinitionException(String.format("Object class %s doesn't exist",
                    new Object[] { nodeContainerClass }), e);
        }
    }

    /**
     * Builds an ActionNode. Container class, item class and search categories are optional: an
     * empty attribute leaves the class null and the category list empty.
     */
    private static ActionNode createActionNode(Node node, DefinitionNode parent)
            throws ContentDirectoryDefinitionException, XPathExpressionException {
        String nodeCommandClass = XPathUtil.getNodeValue(node, "@command");
        String nodeContainerClass = XPathUtil.getNodeValue(node, "@containerClass");
        String nodeItemClass = XPathUtil.getNodeValue(node, "@itemClass");
        String nodeIdPrefix = XPathUtil.getNodeValue(node, "@idPrefix");
        // Boolean.valueOf yields false for a missing value or anything other than true, ignoring
        // case, so recursive defaults to false.
        boolean recursive = Boolean.valueOf(XPathUtil.getNodeValue(node, "@recursive")).booleanValue();
        String nodeCacheRegion = XPathUtil.getNodeValue(node, "@cacheRegion");
        String nodeSearchCategories = XPathUtil.getNodeValue(node, "@searchCategory");

        log.debug(String.format(
                "Found Action node with attributes: command=%s, containerClass=%s, itemClass=%s, idPrefix=%s, recursive=%s, cacheRegion=%s",
                new Object[] { nodeCommandClass, nodeContainerClass, nodeItemClass, nodeIdPrefix,
                        Boolean.valueOf(recursive), nodeCacheRegion }));
        try {
            ObjectClassType containerClassType = null;
            if (ObjectValidator.isNotEmpty(nodeContainerClass)) {
                containerClassType = ObjectClassType.valueOf(nodeContainerClass);
            }
            // Always a non-null list, so ActionNode receives a list even when no searchCategory
            // attribute is present.
            List<SearchIndexer.SearchCategory> searchCategories = new ArrayList<SearchIndexer.SearchCategory>();
            if (ObjectValidator.isNotEmpty(nodeSearchCategories)) {
                // The attribute may name several categories separated by single whitespace
                // characters; two names separated by one space give two entries, in attribute
                // order.
                for (String searchCategory : nodeSearchCategories.split("\\s")) {
                    searchCategories.add(SearchIndexer.SearchCategory.valueOf(searchCategory));
                }
            }

            ObjectClassType itemClassType = null;
            if (ObjectValidator.isNotEmpty(nodeItemClass)) {
                itemClassType = ObjectClassType.valueOf(nodeItemClass);
            }
            ActionNode action = new ActionNode(nodeCommandClass, nodeIdPrefix, containerClassType, itemClassType,
                    parent, nodeCacheRegion, recursive, searchCategories);
            action.validate();
            return action;
        } catch (IllegalArgumentException e) {
            throw new ContentDirectoryDefinitionException(String.format("Object class doesn't exist: %s",
                    new Object[] { e.getMessage() }), e);
        }
    }
}
