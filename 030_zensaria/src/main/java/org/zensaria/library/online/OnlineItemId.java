/*
 * Packs an online item's repository id and sequence into a single long identifier with a fixed
 * prefix and a random salt, and unpacks them again.
 */
package org.zensaria.library.online;

import org.zensaria.util.NumberUtils;

public class OnlineItemId {

	private static final Long FEED_ITEM_ID_PREFIX = 100000L;

	private long repositoryId;
	private int sequence;
	private int salt;

	public OnlineItemId(long repoId, int sequence) {
		this.repositoryId = repoId;
		this.sequence = sequence;
		this.salt = NumberUtils.getRandomInInterval(100, 999);
	}

	/**
	 * For example, repository 5, sequence 12 and salt 345 give 1000000050012345. The widths are
	 * minimums, so a repository id above 999 or a sequence above 9999 lengthens the number and
	 * shifts the fields that parse reads.
	 */
	public long value() {
		// prefix, 3-digit repository id, 4-digit sequence and 3-digit salt
		return Long.parseLong(String.format("%s%03d%04d%03d", FEED_ITEM_ID_PREFIX, repositoryId, sequence, salt));
	}

	public static boolean isOnlineItemId(Long id) {
		boolean isLocalMedia = id > getMininalIdValue() && id < OnlineRepositoryThumbnailId.getMininalIdValue();
		return isLocalMedia;
	}

	public static Long getMininalIdValue() {
		// The product is 1000000000000000, the prefix followed by ten zeros.
		return FEED_ITEM_ID_PREFIX * 10000000000l;
	}

	public static OnlineItemId parse(Long itemId) {
		String idString = itemId.toString();
		int startIndex = FEED_ITEM_ID_PREFIX.toString().length();
		Long repositoryId = Long.parseLong(idString.substring(startIndex, startIndex + 3));
		// The salt digits are not read back; the new instance draws its own salt, so its value()
		// may differ from itemId.
		Integer onlineItemOrder = Integer.parseInt(idString.substring(startIndex + 3, startIndex + 7));

		return new OnlineItemId(repositoryId, onlineItemOrder);
	}

	public long getRepositoryId() {
		return repositoryId;
	}

	public int getSequence() {
		return sequence;
	}

}
