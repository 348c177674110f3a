package org.zensaria.profile;

/**
 * Kind of online content a transcoding rule applies to: live streams, video on demand, or any.
 */
public enum OnlineContentType {
	ANY, LIVE, VOD;
}
