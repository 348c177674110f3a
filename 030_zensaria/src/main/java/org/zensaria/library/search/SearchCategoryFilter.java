package org.zensaria.library.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.upnp.service.contentdirectory.definition.ActionNode;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.zensaria.upnp.service.contentdirectory.definition.DefinitionNode;
import org.zensaria.upnp.service.contentdirectory.definition.StaticContainerNode;

/**
 * The search categories offered for a media file type. A category is left out when every node
 * listing it lies in a container the user has hidden.
 */
public class SearchCategoryFilter {

    public static List<SearchCategory> filterCategories(MediaFileType fileType, List<String> disabledContainerNodeIds) {
        List<SearchCategory> result = new ArrayList<>();
        for (SearchCategory category : categoriesFor(fileType)) {
            if (!allNodesDisabled(category, disabledContainerNodeIds)) {
                result.add(category);
            }
        }
        return result;
    }

    private static List<SearchCategory> categoriesFor(MediaFileType fileType) {
        switch (fileType) {
        case VIDEO:
            return Arrays.asList(SearchCategory.MOVIES, SearchCategory.EPISODES, SearchCategory.SERIES, SearchCategory.FOLDERS, SearchCategory.FILES,
                    SearchCategory.ONLINE_CONTAINERS, SearchCategory.ONLINE_ITEMS);
        case AUDIO:
            return Arrays.asList(SearchCategory.ALBUM_ARTISTS, SearchCategory.ALBUMS, SearchCategory.MUSIC_TRACKS, SearchCategory.FOLDERS,
                    SearchCategory.FILES, SearchCategory.ONLINE_CONTAINERS, SearchCategory.ONLINE_ITEMS);
        default:
            return Arrays.asList(SearchCategory.FOLDERS, SearchCategory.FILES, SearchCategory.ONLINE_CONTAINERS, SearchCategory.ONLINE_ITEMS);
        }
    }

    private static boolean allNodesDisabled(SearchCategory category, List<String> disabledContainerNodeIds) {
        if (disabledContainerNodeIds == null || disabledContainerNodeIds.isEmpty()) {
            return false;
        }
        List<ActionNode> nodes;
        try {
            nodes = Definition.instance().findNodesForSearchCategory(category);
        } catch (RuntimeException e) {
            nodes = Collections.emptyList();
        }
        if (nodes.isEmpty()) {
            return false;
        }
        return nodes.stream().allMatch(node -> isUnderDisabledContainer(node, disabledContainerNodeIds));
    }

    private static boolean isUnderDisabledContainer(DefinitionNode node, List<String> disabledContainerNodeIds) {
        for (DefinitionNode n = node; n != null; n = n.getParent()) {
            if (n instanceof StaticContainerNode && disabledContainerNodeIds.contains(((StaticContainerNode) n).getId())) {
                return true;
            }
        }
        return false;
    }
}
