package org.zensaria.library.playlist;

/**
 * Creates a strategy for parsing a playlist based on the playlist content
 */
public class PlaylistStrategyFactory {

	/**
	 * Order matters: the first strategy whose matches() accepts the content is used.
	 */
	private static final PlaylistParserStrategy[] strategies = new PlaylistParserStrategy[] { new M3UParserStrategy(),
		new PlsParserStrategy(), new AsxParserStrategy(), new WplParserStrategy() };

	/**
	 * Get strategy to parse the playlist according to its content
	 * 
	 * @param playlistBytes
	 *            playlist content in bytes
	 * @param playlistLocation
	 *            file location
	 * @return PlaylistParserStrategy to use for parsing
	 */
	public static PlaylistParserStrategy getStrategy(byte[] playlistBytes, String playlistLocation) {
		for (PlaylistParserStrategy strategy : strategies) {
			if (strategy.matches(playlistBytes, playlistLocation)) {
				return strategy;
			}
		}
		// Returns null when no strategy recognises the content.
		return null;
	}

}
