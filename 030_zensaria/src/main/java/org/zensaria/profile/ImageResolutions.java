package org.zensaria.profile;

import org.zensaria.util.Tupple;

/**
 * The largest image sizes a profile accepts for the large, medium and small image versions, each
 * given as "WIDTHxHEIGHT" (e.g. "1920x1080").
 */
public class ImageResolutions {

	private final Tupple<Integer, Integer> large;
	private final Tupple<Integer, Integer> medium;
	private final Tupple<Integer, Integer> small;

	public ImageResolutions(String large, String medium, String small) {
		this.large = parse(large);
		this.medium = parse(medium);
		this.small = parse(small);
	}

	private static Tupple<Integer, Integer> parse(String resolution) {
		if (resolution == null || resolution.trim().length() == 0) {
			return null;
		}
		String[] parts = resolution.trim().toLowerCase().split("x");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Invalid image resolution: " + resolution);
		}
		return new Tupple<Integer, Integer>(Integer.valueOf(parts[0].trim()), Integer.valueOf(parts[1].trim()));
	}

	public Tupple<Integer, Integer> getLarge() {
		return large;
	}

	public Tupple<Integer, Integer> getMedium() {
		return medium;
	}

	public Tupple<Integer, Integer> getSmall() {
		return small;
	}
}
