package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * object.item.audioItem.musicTrack.
 */
public class MusicTrack extends AudioItem {
}
