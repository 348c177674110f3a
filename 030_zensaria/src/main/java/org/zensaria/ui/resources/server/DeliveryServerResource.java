/*
 * Reads and writes the delivery settings (transcoding, subtitles, preferred languages, stacking)
 * between the static Configuration and the representation objects exchanged with the UI. load
 * copies every setting into a fresh DeliveryRepresentation. save hands each section to its own
 * helper, which writes the values to Configuration and returns whether the change affects what
 * clients are served. If any helper returns true, save increments the update ID once. Validation
 * failures surface as ValidationException codes 501, 507 and 508, thrown partway through a save,
 * so settings written before the failing check stay written.
 */
package org.zensaria.ui.resources.server;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.config.Configuration;
import org.zensaria.delivery.resource.VideoDeliveryEngine;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.DeliveryRepresentation;
import org.zensaria.ui.representation.LanguagesRepresentation;
import org.zensaria.ui.representation.OpenSubtitlesRepresentation;
import org.zensaria.ui.representation.StackingRepresentation;
import org.zensaria.ui.representation.SubtitlesRepresentation;
import org.zensaria.ui.representation.TranscodingRepresentation;
import org.zensaria.ui.resources.DeliveryResource;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.ZensariaThreadFactory;

public class DeliveryServerResource extends AbstractServerResource implements DeliveryResource {

	/**
	 * Matches the whole string against exactly six hex digits in either case: "ffAA00" passes,
	 * while "#FFAA00" and "FFF" fail.
	 */
	private static final String HEX_PATTERN = "^[A-Fa-f0-9]{6}$";

	@Override
	public ResultRepresentation save(DeliveryRepresentation representation) {
		// Each helper call sits to the left of the || so it always runs; with the flag on the
		// left, a true result from an earlier section would short-circuit and skip saving the
		// later sections.
		boolean cacheCleanRequired = saveTranscoding(representation.getTranscoding());
		cacheCleanRequired = saveSubtitles(representation.getSubtitles()) || cacheCleanRequired;
		cacheCleanRequired = saveLanguages(representation.getLanguages()) || cacheCleanRequired;
		cacheCleanRequired = saveStacking(representation.getStacking()) || cacheCleanRequired;
		// One increment covers any number of changed sections.
		if (cacheCleanRequired) {
			getCDS().incrementUpdateID();
		}
		return responseOk();
	}

	@Override
	public DeliveryRepresentation load() {
		TranscodingRepresentation tr = new TranscodingRepresentation();
		tr.setAudioDownmixing(Configuration.isTranscodingDownmixToStereo());
		// The thread count is stored as text: "auto" maps to null, and any other value is parsed,
		// so "4" becomes 4; a non-numeric value would make Integer.valueOf throw
		// NumberFormatException.
		tr.setThreadsNumber(Configuration.getTranscodingThreads().equals("auto") ? null : Integer.valueOf(Configuration.getTranscodingThreads()));
		tr.setTranscodingEnabled(Configuration.isTranscodingEnabled());
		tr.setTranscodingFolderLocation(Configuration.getTranscodingFolder());
		tr.setBestVideoQuality(Configuration.isTranscodingBestQuality());
		tr.setIncludeAllAudioStreams(Configuration.isMuxAllAudioTracks());

		SubtitlesRepresentation srep = new SubtitlesRepresentation();
		srep.setSubtitlesEnabled(Configuration.isSubtitlesEnabled());
		srep.setEmbeddedTextSubtitlesExtractionEnabled(Configuration.isEmbeddedTextSubtitlesExtracted());
		srep.setHardSubsEnabled(Configuration.isHardSubsEnabled());
		srep.setSubsCharacterEncoding(Configuration.getSubsSourceCharacterEncoding());
		srep.setGuessSubsCharacterEncoding(Configuration.isSubsGuessCharacterEncoding());
		srep.setHardSubsFontColor(Configuration.getHardSubsFontColor());
		srep.setHardSubsFontName(Configuration.getHardSubsFontName());
		srep.setHardSubsFontSize(Configuration.getHardSubsFontSize());
		OpenSubtitlesRepresentation osr = new OpenSubtitlesRepresentation();
		osr.setEnabled(Configuration.isUseOpenSubtitles());
		srep.setOpenSubtitles(osr);

		LanguagesRepresentation langrep = new LanguagesRepresentation();
		String prefSubLang = CollectionUtils.listToCSV(Configuration.getSubtitlesPreferredLanguages(), ",", true);
		String prefAudioLang = CollectionUtils.listToCSV(Configuration.getAudioPreferredLanguages(), ",", true);
		// Whenever ObjectValidator judges the joined list empty, the field is sent as "" instead
		// of the raw listToCSV result.
		langrep.setPreferredSubtitlesLanguages(ObjectValidator.isEmpty(prefSubLang) ? "" : prefSubLang);
		langrep.setPreferredAudioLanguages(ObjectValidator.isEmpty(prefAudioLang) ? "" : prefAudioLang);
		langrep.setFallbackToDefaultEmbeddedSubtitle(Configuration.isFallbackToDefaultEmbeddedSubtitles());
		langrep.setPreferMultiChannelAudio(Configuration.isAudioPreferredMultichannel());

		StackingRepresentation stacking = new StackingRepresentation();
		stacking.setStackingEnabled(Configuration.isStackingEnabled());

		DeliveryRepresentation rep = new DeliveryRepresentation();
		rep.setTranscoding(tr);
		rep.setSubtitles(srep);
		rep.setStacking(stacking);
		rep.setLanguages(langrep);
		return rep;
	}

	/**
	 * Only changes to the subtitles switch, embedded-text extraction, hard subs or the
	 * OpenSubtitles switch mark the cache dirty; font and encoding settings are written without
	 * doing so.
	 */
	private boolean saveSubtitles(SubtitlesRepresentation rep) {
		boolean cacheCleanRequired = false;
		if (rep.isSubtitlesEnabled() != Configuration.isSubtitlesEnabled()) {
			cacheCleanRequired = true;
			Configuration.setSubtitlesEnabled(rep.isSubtitlesEnabled());
		}
		// When subtitles are off, the remaining subtitle settings are left exactly as stored.
		if (rep.isSubtitlesEnabled()) {
			if (rep.isEmbeddedTextSubtitlesExtractionEnabled() != Configuration.isEmbeddedTextSubtitlesExtracted()) {
				cacheCleanRequired = true;
				Configuration.setEmbeddedTextSubtitlesExtracted(rep.isEmbeddedTextSubtitlesExtractionEnabled());
			}

			if (rep.isHardSubsEnabled() != Configuration.isHardSubsEnabled()) {
				cacheCleanRequired = true;
				Configuration.setHardSubsEnabled(rep.isHardSubsEnabled());
			}
			if (rep.isHardSubsEnabled()) {
				// An empty colour is accepted; a non-empty one must match HEX_PATTERN, or the save
				// stops with code 507 before any font setting is written.
				if (!validateHexColor(rep.getHardSubsFontColor())) {
					throw new ValidationException(507);
				}
				Configuration.setHardSubsFontName(rep.getHardSubsFontName());
				Configuration.setHardSubsFontSize(rep.getHardSubsFontSize());
				Configuration.setHardSubsFontColor(rep.getHardSubsFontColor());
			}
			// This flag is written before the encoding check, so it is kept even when the check
			// below throws 508.
			Configuration.setSubsGuessCharacterEncoding(rep.isGuessSubsCharacterEncoding());
			if (!validateCharacterEncoding(rep.getSubsCharacterEncoding())) {
				throw new ValidationException(508);
			}
			Configuration.setSubsSourceCharacterEncoding(rep.getSubsCharacterEncoding());
			OpenSubtitlesRepresentation openSubRep = rep.getOpenSubtitles();
			// A request without an OpenSubtitles section leaves that setting unchanged.
			if (openSubRep != null) {
				if (openSubRep.isEnabled() != Configuration.isUseOpenSubtitles()) {
					cacheCleanRequired = true;
				}
				Configuration.setUseOpenSubtitles(openSubRep.isEnabled());
			}
		}
		return cacheCleanRequired;
	}

	private boolean saveLanguages(LanguagesRepresentation rep) {
		boolean cacheCleanRequired = false;

		// Each list is parsed from comma-separated text and written only when
		// CollectionUtils.haveSameElements reports a difference from the stored list; any such
		// difference marks the cache dirty.
		List<String> subLanguages = CollectionUtils.csvToList(rep.getPreferredSubtitlesLanguages(), ",", true);
		List<String> currentSubLanguages = Configuration.getSubtitlesPreferredLanguages();
		if (!CollectionUtils.haveSameElements(subLanguages, currentSubLanguages)) {
			cacheCleanRequired = true;
			Configuration.setSubtitlesPreferredLanguages(subLanguages);
		}

		List<String> audioLanguages = CollectionUtils.csvToList(rep.getPreferredAudioLanguages(), ",", true);
		List<String> currentAudioLanguages = Configuration.getAudioPreferredLanguages();
		if (!CollectionUtils.haveSameElements(audioLanguages, currentAudioLanguages)) {
			cacheCleanRequired = true;
			Configuration.setAudioPreferredLanguages(audioLanguages);
		}

		if (Configuration.isFallbackToDefaultEmbeddedSubtitles() != rep.isFallbackToDefaultEmbeddedSubtitle()) {
			Configuration.setFallbackToDefaultEmbeddedSubtitles(rep.isFallbackToDefaultEmbeddedSubtitle());
			cacheCleanRequired = true;
		}

		if (Configuration.isAudioPreferredMultichannel() != rep.isPreferMultiChannelAudio()) {
			Configuration.setAudioPreferrereMultichannel(rep.isPreferMultiChannelAudio());
			cacheCleanRequired = true;
		}

		return cacheCleanRequired;
	}

	private boolean saveTranscoding(TranscodingRepresentation representation) {
		boolean cacheCleanRequired = false;
		boolean transcodingLocationChanged = false;
		// Captured before Configuration is updated on the next lines; computed afterwards it would
		// always be false. It is true only for a switch from enabled to disabled.
		boolean disabledTranscoding = !representation.isTranscodingEnabled() && Configuration.isTranscodingEnabled();

		// Only the on/off switch affects the return value; changes to the folder, threads or
		// quality do not mark the cache dirty.
		if (Configuration.isTranscodingEnabled() != representation.isTranscodingEnabled()) {
			cacheCleanRequired = true;
			Configuration.setTranscodingEnabled(representation.isTranscodingEnabled());
		}
		if (representation.isTranscodingEnabled()) {
			// Checked only when transcoding is on. The enabled flag has already been written, so a
			// 501 failure leaves it stored while the other transcoding settings keep their old
			// values.
			if (!validateFolderLocation(representation.getTranscodingFolderLocation())) {
				throw new ValidationException(501);
			}
			// Compared before setTranscodingFolder overwrites the stored path, using an exact,
			// case-sensitive string comparison.
			transcodingLocationChanged = !representation.getTranscodingFolderLocation().equals(Configuration.getTranscodingFolder());
			Configuration.setTranscodingDownmixToStereo(representation.isAudioDownmixing());
			Configuration.setTranscodingThreads(representation.getThreadsNumber());
			Configuration.setTranscodingFolder(representation.getTranscodingFolderLocation());
			Configuration.setTranscodingBestQuality(representation.isBestVideoQuality());
			Configuration.setMuxAllAudioTracks(representation.isIncludeAllAudioStreams());
		}

		// Cleanup runs on a separate thread so the request returns without waiting for it.
		if (disabledTranscoding || transcodingLocationChanged) {
			ZensariaThreadFactory.getInstance().newThread(new Runnable() {
				@Override
				public void run() {
					VideoDeliveryEngine.cleanupTranscodingEngine();
				}
			}).start();
		}

		return cacheCleanRequired;
	}

	private boolean saveStacking(StackingRepresentation rep) {
		boolean cacheCleanRequired = false;
		// A missing stacking section is ignored and reports no change.
		if (rep != null && rep.isStackingEnabled() != Configuration.isStackingEnabled()) {
			cacheCleanRequired = true;
			Configuration.setStackingEnabled(rep.isStackingEnabled());
		}
		return cacheCleanRequired;
	}

	/**
	 * Passes only for an existing, writable directory; a path to a regular file or to a read-only
	 * directory fails.
	 */
	private boolean validateFolderLocation(String folder) {
		File f = new File(folder);
		if (f.exists() && f.isDirectory() && f.canWrite()) {
			return true;
		}
		return false;
	}

	private boolean validateHexColor(String color) {
		if (ObjectValidator.isNotEmpty(color)) {
			Pattern pattern = Pattern.compile(HEX_PATTERN);
			Matcher m = pattern.matcher(color);
			return m.matches();
		} else {
			return true;
		}
	}

	/**
	 * Empty input is accepted; otherwise Charset.forName decides, and any exception it throws for
	 * an illegal or unsupported name yields false.
	 */
	private boolean validateCharacterEncoding(String encoding) {
		if (ObjectValidator.isNotEmpty(encoding)) {
			try {
				Charset.forName(encoding);
				return true;
			} catch (Exception e) {
			}
			return false;
		} else {
			return true;
		}
	}

}
