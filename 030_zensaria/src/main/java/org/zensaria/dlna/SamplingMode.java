package org.zensaria.dlna;

/**
 * JPEG chroma subsampling of an image, as stored in the library and matched by the image
 * transcoding rules of a profile.
 */
public enum SamplingMode {
	YUV444, YUV422, YUV420, YUV411, GRAYSCALE, UNKNOWN;
}
