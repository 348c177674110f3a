package org.zensaria.profile;

/**
 * Where the H264 level of a video is taken from when transcoding rules check it: the level stored
 * with the file's attributes, or the level read from the stream header.
 */
public enum H264LevelCheckType {
	FILE_ATTRIBUTES, HEADER;
}
