package org.zensaria.dlna;

/**
 * Image file formats.
 */
public enum ImageContainer {
	JPEG("jpeg", "jpg"), PNG("png"), GIF("gif"), RAW("raw");

	private String[] names;

	private ImageContainer(String... names) {
		this.names = names;
	}

	/**
	 * Matches a format name, ignoring case, against the constant's names (e.g. "jpg" or "JPEG").
	 * Returns null for null or unknown names.
	 */
	public static ImageContainer getByName(String name) {
		if (name != null) {
			String n = name.trim().toLowerCase();
			for (ImageContainer c : values()) {
				for (String cn : c.names) {
					if (cn.equals(n)) {
						return c;
					}
				}
			}
		}
		return null;
	}
}
