package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * DIDL-Lite object.item.videoItem and its subclasses.
 */
public class VideoItem extends Item {
}
