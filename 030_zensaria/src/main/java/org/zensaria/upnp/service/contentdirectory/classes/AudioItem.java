package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * DIDL-Lite object.item.audioItem and its subclasses.
 */
public class AudioItem extends Item {
}
