package org.zensaria.dlna;

/**
 * Resolution of the thumbnails a renderer profile asks for.
 */
public enum ThumbnailResolution {
	SD, HD;
}
