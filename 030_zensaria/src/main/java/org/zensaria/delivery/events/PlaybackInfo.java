/*
 * Tracks how far playback of one media item has got, both in whole seconds and as a percentage of
 * the item's duration, and whether it is playing. Progress can advance from wall-clock time
 * measured with the injected clock, or it can be overwritten from a range request or an explicit
 * value. All of these paths write through markProgress under progressLock, so the seconds, the
 * state and the last-update stamp change together. Equality and hashing depend on the media item
 * alone.
 */
package org.zensaria.delivery.events;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.zensaria.delivery.RangeHeaders;
import org.zensaria.delivery.RangeHeaders.RangeUnit;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackInfo {
    private static final Logger log = LoggerFactory.getLogger(PlaybackInfo.class);

	private final Clock clock;

	private final MediaItemWithDuration mediaItem;
	private final LocalDateTime playbackStartedOn;
	private final AtomicReference<LocalDateTime> progressLastUpdated;
	/**
	 * Whole seconds played, used as the numerator when getProgress computes the percentage.
	 */
	private final AtomicInteger elapsedPlaybackInSeconds;	// in seconds
	private final AtomicReference<PlaybackState> playbackState;
	private final boolean transcoded;
	private final Object progressLock = new Object();

	public PlaybackInfo(MediaItemWithDuration mediaItem, boolean transcoded, Clock clock) {
		this.mediaItem = mediaItem;
		playbackStartedOn = LocalDateTime.now(clock);
		progressLastUpdated = new AtomicReference<>(playbackStartedOn);
		elapsedPlaybackInSeconds = new AtomicInteger(0);
		this.clock = clock;
		this.transcoded = transcoded;
		this.playbackState = new AtomicReference<PlaybackState>(PlaybackState.PLAYING);
	}

	public void updateProgressByElapsedTime() {
		synchronized (progressLock) {
		LocalDateTime now = LocalDateTime.now(clock);
		LocalDateTime lastUpdated = progressLastUpdated.get();
		// calculate played duration since last progress update
		int elapsedSeconds = Math.abs((int) ChronoUnit.SECONDS.between(now, lastUpdated));
		// The between(now, lastUpdated) call is negative when the last update lies in the past,
		// hence Math.abs; 7.8 s after the last update it yields 7. Calling markProgress while
		// already holding progressLock works because Java monitors are reentrant. markProgress
		// stamps now, and the set below then replaces that stamp with lastUpdated plus 7 s.
		markProgress(elapsedPlaybackInSeconds.get() + elapsedSeconds, playbackState.get());
		// advance only by the whole seconds counted so the sub-second remainder carries over
		progressLastUpdated.set(lastUpdated.plusSeconds(elapsedSeconds));
		}
	}

	/**
	 * A seconds range is taken directly as the position, while a byte range is converted to
	 * seconds in proportion to the file size. A null range, or a range in neither unit, leaves
	 * progress unchanged.
	 */
	public void overrideProgress(RangeHeaders range) {
		if (range != null)
			if (range.hasHeaders(RangeUnit.SECONDS)) {
				markProgress(Math.max(0, range.getStart(RangeUnit.SECONDS).intValue()), playbackState.get());
			} else if (range.hasHeaders(RangeUnit.BYTES)) {
				// Start is set as a position to play from
				long skippedBytes = Math.max(0L, range.getStartAsLong(RangeUnit.BYTES));
				// Without both file size and duration the byte offset cannot be mapped, so nothing
				// is recorded. For example, skipping 500 of 2000 bytes of a 240-second item gives
				// 0.25 * 240 = 60 seconds.
				if (mediaItem.getFileSize() != null && mediaItem.getDuration() != null) {
					// calculate position percentage of the item and multiply it by the duration
					markProgress((int) (((double) skippedBytes / mediaItem.getFileSize()) * mediaItem.getDuration()),
							playbackState.get());
				}
			}
	}

	/**
	 * A null value leaves both progress and state untouched, and negative values are clamped to 0.
	 */
	public void overrideProgress(Integer progressInSeconds, PlaybackState state) {
		if (progressInSeconds != null)
			markProgress(Math.max(0, progressInSeconds.intValue()), state);
	}

	/**
	 * Resets the last-update stamp, so a later updateProgressByElapsedTime counts only from this
	 * point.
	 */
	private void markProgress(int seconds, PlaybackState state) {
		synchronized (progressLock) {
			progressLastUpdated.set(LocalDateTime.now(clock));
			elapsedPlaybackInSeconds.set(seconds);
			playbackState.set(state);
		}
	}

	public MediaItemWithDuration getMediaItem() {
		return mediaItem;
	}

	public LocalDateTime getPlaybackStartedOn() {
		return playbackStartedOn;
	}

	public boolean isTranscoded() {
		return transcoded;
	}

	/**
	 * Current playback progress in percent
	 */
	public int getProgress() {
		// With 90 seconds elapsed and a duration of 180, (90 * 100) / 180 = 50; values past the
		// end are capped at 100. An unknown duration reports 0.
		if (mediaItem.getDuration() != null)
			return Math.min(100, (elapsedPlaybackInSeconds.get() * 100) / mediaItem.getDuration());
		else
			return 0;
	}

	public boolean isPlaying() {
		if (playbackState.get() == PlaybackState.PLAYING)
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mediaItem == null ? 0 : mediaItem.hashCode());
		return result;
	}

	/**
	 * Compares only mediaItem, matching hashCode, so two records for the same item are equal
	 * whatever their progress or state.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlaybackInfo other = (PlaybackInfo) obj;
		if (mediaItem == null) {
			if (other.mediaItem != null)
				return false;
		} else if (!mediaItem.equals(other.mediaItem))
			return false;
		return true;
	}

}
