package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * DIDL-Lite object.item.imageItem and its subclasses.
 */
public class ImageItem extends Item {
}
