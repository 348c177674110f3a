/*
 * Reads and writes the settings that shape the browse menu. load fills a representation from
 * Configuration, plus a tree of editable static containers found by walking the content definition
 * from container "0". save first rebuilds the stored category visibility map, then compares each
 * scalar setting with its stored value and writes only the ones that differ. If anything was
 * written, it bumps the content directory's update ID once at the end.
 */
package org.zensaria.ui.resources.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.zensaria.config.Configuration;
import org.zensaria.i18n.Language;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.ui.representation.BrowsingCategory;
import org.zensaria.ui.representation.PresentationRepresentation;
import org.zensaria.ui.resources.PresentationResource;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerNode;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerVisibilityType;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;
import org.zensaria.upnp.service.contentdirectory.definition.DefinitionNode;
import org.zensaria.upnp.service.contentdirectory.definition.StaticContainerNode;
import org.zensaria.upnp.service.contentdirectory.definition.i18n.BrowsingCategoriesMessages;

public class PresentationServerResource extends AbstractServerResource implements PresentationResource {

	/**
	 * The category tree is built first, then each scalar browse setting is copied from
	 * Configuration onto the same representation.
	 */
	public PresentationRepresentation load() {
		PresentationRepresentation rep = new PresentationRepresentation();
		initCategories(rep);
		rep.setLanguage(Configuration.getBrowseMenuPreferredLanguage());
		rep.setShowParentCategoryTitle(Configuration.isBrowseMenuShowNameOfParentCategory());
		rep.setNumberOfFilesForDynamicCategories(Configuration.getNumberOfFilesForDynamicCategories());
		rep.setFilterOutSeries(Configuration.isBrowseFilterOutSeries());
		rep.setShowRatingInVideoTitle(Configuration.isBrowseMenuShowVideoRatingInTitle());
		rep.setIncludeVirtualCategories(Configuration.isIncludeVirtualFolders());
		return rep;
	}

	public ResultRepresentation save(PresentationRepresentation rep) {
		// This returns true whenever the request carries a category list, even an unchanged one,
		// so such a save always ends in an update ID bump.
		boolean cdsUpdateNeeded = updateCategories(rep);

		if (!Configuration.getBrowseMenuPreferredLanguage().equals(rep.getLanguage())) {
			Configuration.setBrowseMenuPreferredLanguage(rep.getLanguage());
			// After the new language is stored, the category messages are reloaded with the locale
			// of the stored code, so later titles use the new language.
			BrowsingCategoriesMessages.loadLocale(Language.getLocale(Configuration.getBrowseMenuPreferredLanguage()));
			cdsUpdateNeeded = true;
		}
		if (Configuration.isBrowseMenuShowNameOfParentCategory() != rep.isShowParentCategoryTitle()) {
			Configuration.setBrowseMenuShowNameOfParentCategory(rep.isShowParentCategoryTitle());
			cdsUpdateNeeded = true;
		}
		if (Configuration.isBrowseMenuShowVideoRatingInTitle() != rep.isShowRatingInVideoTitle()) {
			Configuration.setBrowseMenuShowVideoRatingInTitle(rep.isShowRatingInVideoTitle());
			cdsUpdateNeeded = true;
		}

		if (Configuration.isBrowseFilterOutSeries() != rep.isFilterOutSeries()) {
			Configuration.setBrowseFilterOutSeries(rep.isFilterOutSeries());
			cdsUpdateNeeded = true;
		}

		// Objects.equals is used here, so a null count on either side is compared without
		// throwing.
		if (!Objects.equals(Configuration.getNumberOfFilesForDynamicCategories(), rep.getNumberOfFilesForDynamicCategories())) {
			Configuration.setNumberOfFilesForDynamicCategories(rep.getNumberOfFilesForDynamicCategories());
			cdsUpdateNeeded = true;
		}

		// A null value means the client sent no choice, and the stored virtual-folder setting is
		// left as it is.
		if (rep.getIncludeVirtualCategories() != null
				&& !Objects.equals(rep.getIncludeVirtualCategories(), Boolean.valueOf(Configuration.isIncludeVirtualFolders()))) {
			Configuration.setIncludeVirtualFolders(rep.getIncludeVirtualCategories());
			cdsUpdateNeeded = true;
		}

		// The ID is bumped once, however many settings changed in this save.
		if (cdsUpdateNeeded) {
			getCDS().incrementUpdateID();
		}

		return responseOk();
	}

	private void initCategories(PresentationRepresentation rep) {
		List<BrowsingCategory> categories = findEditableContainers(Definition.instance().<ContainerNode> getContainer("0"));
		rep.getCategories().addAll(categories);
	}

	/**
	 * Walks the tree depth-first and keeps only editable StaticContainerNode children. The
	 * children of a container that is skipped are never visited, so an editable container under a
	 * non-editable one is not listed.
	 */
	private List<BrowsingCategory> findEditableContainers(ContainerNode parent) {
		Definition def = Definition.instance();
		List<BrowsingCategory> categories = new ArrayList<BrowsingCategory>();
		for (DefinitionNode node : parent.getChildNodes()) {
			if (node instanceof StaticContainerNode) {
				StaticContainerNode container = (StaticContainerNode) node;
				if (container.isEditable()) {
					BrowsingCategory category = new BrowsingCategory(container.getId(), container.getTitle(),
							def.getContainerVisibility(container.getId(), false));
					categories.add(category);
					category.getSubCategories().addAll(findEditableContainers(container));
				}
			}
		}
		return categories;
	}

	private boolean updateCategories(PresentationRepresentation rep) {
		if (rep.getCategories() != null) {
			log.debug("Updating browsing categories' configuration");
			// The map is rebuilt from scratch and replaces the stored options. LinkedHashMap keeps
			// the entries in tree-walk order.
			Map<String, String> config = new LinkedHashMap<String, String>();
			for (BrowsingCategory category : rep.getCategories()) {
				addCategoryToConfig(category, config);
			}
			Configuration.setBrowseMenuItemOptions(config);
			return true;
		}
		return false;
	}

	private void addCategoryToConfig(BrowsingCategory category, Map<String, String> config) {
		// DISPLAYED categories are left out of the map. For example, a DISPLAYED parent with a
		// DISABLED child stores only childId -> "DISABLED", so the map holds only the
		// non-DISPLAYED choices.
		if (category.getVisibility() != ContainerVisibilityType.DISPLAYED) {
			config.put(category.getId(), category.getVisibility().toString());
		}

		// The subcategories are still walked even when this category was omitted, so the hidden
		// choices of its descendants are still saved.
		if (category.getSubCategories() != null) {
			for (BrowsingCategory subCategory : category.getSubCategories()) {
				addCategoryToConfig(subCategory, config);
			}
		}
	}
}
