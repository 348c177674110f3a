/*
 * Maps library media items to DLNA media format profiles, judging each item by container, codecs,
 * frame or image size, bitrate and stream details. The three public resolve overloads read fields
 * from an Image, MusicTrack or Video and pass them to resolveImageFormat, resolveAudioFormat or
 * resolveVideoFormat. Each of these dispatches on the container to one protected per-container
 * method. Image and audio lookups give a single profile, while video lookups give a list because
 * some containers match several profiles at once. The class keeps no state, and most combinations
 * with no matching rule end in UnsupportedDLNAMediaFileFormatException.
 */
package org.zensaria.dlna;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.TransportStreamTimestamp;

/**
 * Holds only static methods; the protected per-container resolvers are reachable from subclasses
 * and from code in the same package, as well as through the public dispatchers.
 */
public class MediaFormatProfileResolver {
	public static List<MediaFormatProfile> resolve(Image image)
			throws UnsupportedDLNAMediaFileFormatException {
		// Wraps the single image profile in an immutable one-element list, so callers get the same
		// list shape as for video.
		return Collections.singletonList(resolveImageFormat(image.getFileName(), image.getContainer(), image.getWidth(), image.getHeight()));
	}

	public static List<MediaFormatProfile> resolve(MusicTrack track)
			throws UnsupportedDLNAMediaFileFormatException {
		// getTechnicalInfo() is dereferenced three times, so a track without technical info fails
		// here with a NullPointerException before any profile rule runs.
		return Collections.singletonList(resolveAudioFormat(track.getFileName(), track.getContainer(), track.getCodec(), track.getTechnicalInfo().getBitrate(), track
				.getTechnicalInfo().getFrequency(), track.getTechnicalInfo().getChannels()));
	}

	/**
	 * The audio codec is passed in separately rather than read from the video, so the caller
	 * decides which audio stream the profile is built around.
	 */
	public static List<MediaFormatProfile> resolve(Video video, AudioCodec audioCodec)
			throws UnsupportedDLNAMediaFileFormatException {
		// The timestamp type is only used for MPEG-2 transport streams, and the H.264 profile only
		// for Matroska; every other container ignores both.
		return resolveVideoFormat(video.getFileName(), video.getContainer(), video.getVideoCodec(), audioCodec, video.getWidth(), video.getHeight(),
				video.getBitrate(), video.getTimestampType(), video.getH264Profile());
	}

	/**
	 * Containers are compared by identity, so a null container matches no branch and ends in the
	 * exception below.
	 */
	public static MediaFormatProfile resolveImageFormat(String fileName, ImageContainer container, Integer width, Integer height)
			throws UnsupportedDLNAMediaFileFormatException {
		if (container == ImageContainer.JPEG)
			return resolveImageJPGFormat(fileName, width, height);
		if (container == ImageContainer.PNG)
			return resolveImagePNGFormat(fileName, width, height);
		if (container == ImageContainer.GIF)
			return resolveImageGIFFormat(fileName, width, height);
		if (container == ImageContainer.RAW) {
			return resolveImageRAWFormat(fileName, width, height);
		}
		// Reached for a null container or any ImageContainer value without a branch above.
		throw new UnsupportedDLNAMediaFileFormatException(String.format("Image %s does not match any supported DLNA profile", new Object[] { fileName }));
	}

	/**
	 * Only ASF and MP3 look at the audio codec; every other container is resolved from bitrate,
	 * frequency and channels, or from nothing at all.
	 */
	public static MediaFormatProfile resolveAudioFormat(String fileName, AudioContainer container, AudioCodec audioCodec, Integer bitrate, Integer frequency,
			Integer channels) throws UnsupportedDLNAMediaFileFormatException {
		if (container == AudioContainer.ASF)
			return resolveAudioASFFormat(fileName, audioCodec, bitrate, frequency, channels);
		if (container == AudioContainer.MP3)
			return resolveAudioMP3Format(fileName, audioCodec, bitrate, frequency, channels);
		if (container == AudioContainer.LPCM)
			return resolveAudioLPCMFormat(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.MP4)
			return resolveAudioMP4Format(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.ADTS)
			return resolveAudioADTSFormat(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.FLAC)
			return resolveAudioFLACFormat(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.OGG)
			return resolveAudioOGGFormat(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.DSF)
			return resolveAudioDSFFormat(fileName, bitrate, frequency, channels);
		if (container == AudioContainer.WAV) {
			return resolveAudioWAVFormat(fileName, bitrate, frequency, channels);
		}
		if (container == AudioContainer.APPLE_HTTP) {
			return resolveAudioHLSFormat(fileName, bitrate, frequency, channels);
		}
		// Reached for a null container or any AudioContainer value not listed above.
		throw new UnsupportedDLNAMediaFileFormatException(String.format("Music track %s does not match any supported DLNA profile", new Object[] { fileName }));
	}

	/**
	 * Width and height are unboxed without null checks in the ASF, MP4 and MPEG-2 TS paths, so
	 * callers must supply both for those containers or get a NullPointerException.
	 */
	public static List<MediaFormatProfile> resolveVideoFormat(String fileName, VideoContainer container, VideoCodec videoCodec, AudioCodec audioCodec,
			Integer width, Integer height, Integer bitrate, TransportStreamTimestamp timestampType, H264Profile h264Profile)
			throws UnsupportedDLNAMediaFileFormatException {
		if (container == VideoContainer.ASF)
			return resolveVideoASFFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.MP4)
			return resolveVideoMP4Format(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.AVI)
			return resolveVideoAVIFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.MATROSKA)
			return resolveVideoMatroskaFormat(fileName, videoCodec, audioCodec, width, height, bitrate, h264Profile);
		if (container == VideoContainer.MPEG2PS)
			return resolveVideoMPEG2PSFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.MPEG1)
			return resolveVideoMPEG1Format(fileName, videoCodec, audioCodec, width, height, bitrate);
		// Plain MPEG-2 transport streams and M2TS share one resolver; the timestamp type passed
		// along decides the _ISO or _T profile variants.
		if ((container == VideoContainer.MPEG2TS) || (container == VideoContainer.M2TS))
			return resolveVideoMPEG2TSFormat(fileName, videoCodec, audioCodec, width, height, bitrate, timestampType);
		if (container == VideoContainer.FLV)
			return resolveVideoFLVFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.WTV)
			return resolveVideoWTVFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.THREE_GP)
			return resolveVideo3GPFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.REAL_MEDIA)
			return resolveVideoRealMediaFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.OGG)
			return resolveVideoOGGFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		if (container == VideoContainer.APPLE_HTTP) {
			return resolveVideoHLSFormat(fileName, videoCodec, audioCodec, width, height, bitrate);
		}
		// Reached for a null container or any VideoContainer value without a resolver above.
		throw new UnsupportedDLNAMediaFileFormatException(String.format("Video %s does not match any supported DLNA profile", new Object[] { fileName }));
	}

	/**
	 * Lossless and Pro WMA are decided by codec alone, and every other codec, including null, is
	 * classified by bitrate. For example, 128 gives WMABASE, while 256 or a null bitrate gives
	 * WMAFULL.
	 */
	protected static MediaFormatProfile resolveAudioASFFormat(String fileName, AudioCodec audioCodec, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		if (AudioCodec.WMA_LOSSLESS == audioCodec) {
			// More than two channels picks the multichannel lossless profile; a null or stereo
			// channel count stays WMALSL.
			return (channels != null) && (channels.intValue() > 2) ? MediaFormatProfile.WMALSL_MULT5 : MediaFormatProfile.WMALSL;
		}
		if (AudioCodec.WMA_PRO == audioCodec) {
			return MediaFormatProfile.WMAPRO;
		}

		if ((bitrate != null) && (bitrate.intValue() < 193)) {
			return MediaFormatProfile.WMABASE;
		}
		return MediaFormatProfile.WMAFULL;
	}

	/**
	 * Accepts only 44100 or 48000 Hz with one or two channels. For example, 44100 Hz with 2
	 * channels gives LPCM16_44_STEREO, and 96000 Hz throws.
	 */
	protected static MediaFormatProfile resolveAudioLPCMFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		// Missing frequency or channel data is not rejected but defaults to the 48 kHz stereo
		// profile.
		if ((frequency == null) || (channels == null)) {
			return MediaFormatProfile.LPCM16_48_STEREO;
		}
		if ((frequency.intValue() == 44100) && (channels.intValue() == 1))
			return MediaFormatProfile.LPCM16_44_MONO;
		if ((frequency.intValue() == 44100) && (channels.intValue() == 2))
			return MediaFormatProfile.LPCM16_44_STEREO;
		if ((frequency.intValue() == 48000) && (channels.intValue() == 1))
			return MediaFormatProfile.LPCM16_48_MONO;
		if ((frequency.intValue() == 48000) && (channels.intValue() == 2)) {
			return MediaFormatProfile.LPCM16_48_STEREO;
		}
		throw new UnsupportedDLNAMediaFileFormatException(String.format(
				"Unsupported LPCM format of file %s. Only 44100 / 48000 Hz and Mono / Stereo files are allowed.", new Object[] { fileName }));
	}

	protected static MediaFormatProfile resolveAudioMP4Format(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		// A known bitrate of at most 320 picks the capped profile; 320 itself still qualifies, and
		// a null bitrate falls to the uncapped AAC_ISO.
		if ((bitrate != null) && (bitrate.intValue() <= 320)) {
			return MediaFormatProfile.AAC_ISO_320;
		}
		return MediaFormatProfile.AAC_ISO;
	}

	protected static MediaFormatProfile resolveAudioMP3Format(String fileName, AudioCodec audioCodec, Integer bitrate, Integer frequency, Integer channels) {
		// An MP3-container file carrying MPEG-1 Layer II audio gets its own profile; any other
		// codec, including null, is reported as MP3.
		if (AudioCodec.MP2 == audioCodec) {
			return MediaFormatProfile.MP2_MPS;
		}
		return MediaFormatProfile.MP3;
	}

	protected static MediaFormatProfile resolveAudioADTSFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		// Same bitrate rule as MP4 audio: 256 gives AAC_ADTS_320, while 384 or null gives
		// AAC_ADTS.
		if ((bitrate != null) && (bitrate.intValue() <= 320)) {
			return MediaFormatProfile.AAC_ADTS_320;
		}
		return MediaFormatProfile.AAC_ADTS;
	}

	protected static MediaFormatProfile resolveAudioFLACFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		// FLAC, OGG, DSF, WAV and HLS audio each map to one fixed profile, whatever the bitrate,
		// frequency or channels.
		return MediaFormatProfile.FLAC;
	}

	protected static MediaFormatProfile resolveAudioOGGFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.OGG;
	}

	protected static MediaFormatProfile resolveAudioDSFFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.DSF;
	}

	protected static MediaFormatProfile resolveAudioWAVFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.WAV;
	}
	
	protected static MediaFormatProfile resolveAudioHLSFormat(String fileName, Integer bitrate, Integer frequency, Integer channels)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.HLS_AUDIO;
	}

	protected static MediaFormatProfile resolveImageJPGFormat(String fileName, Integer width, Integer height)
			throws UnsupportedDLNAMediaFileFormatException {
		// Without both dimensions the largest JPEG profile is assumed, since the image cannot be
		// shown to fit a smaller one.
		if ((width == null) || (height == null)) {
			return MediaFormatProfile.JPEG_LRG;
		}
		// Both sides must fit each limit. For example, 640x480 gives JPEG_SM, 800x600 and 600x700
		// give JPEG_MED, and 1025x768 gives JPEG_LRG.
		if ((width.intValue() <= 640) && (height.intValue() <= 480)) {
			return MediaFormatProfile.JPEG_SM;
		}
		if ((width.intValue() <= 1024) && (height.intValue() <= 768)) {
			return MediaFormatProfile.JPEG_MED;
		}
		return MediaFormatProfile.JPEG_LRG;
	}

	protected static MediaFormatProfile resolveImagePNGFormat(String fileName, Integer width, Integer height)
			throws UnsupportedDLNAMediaFileFormatException {
		// PNG, GIF and RAW images get one fixed profile regardless of size.
		return MediaFormatProfile.PNG_LRG;
	}

	protected static MediaFormatProfile resolveImageGIFFormat(String fileName, Integer width, Integer height)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.GIF_LRG;
	}

	protected static MediaFormatProfile resolveImageRAWFormat(String fileName, Integer width, Integer height)
			throws UnsupportedDLNAMediaFileFormatException {
		return MediaFormatProfile.RAW;
	}

	protected static List<MediaFormatProfile> resolveVideoMPEG1Format(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// Every MPEG-1 file gets the one MPEG1 profile; codecs and size are not inspected.
		return Collections.singletonList(MediaFormatProfile.MPEG1);
	}

	protected static List<MediaFormatProfile> resolveVideoMPEG2PSFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width,
			Integer height, Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// Returns both the PAL and NTSC program-stream profiles, since nothing here tells them
		// apart; Arrays.asList gives a fixed-size list.
		return Arrays.asList(new MediaFormatProfile[] { MediaFormatProfile.MPEG_PS_PAL, MediaFormatProfile.MPEG_PS_NTSC });
	}

	protected static List<MediaFormatProfile> resolveVideoMPEG2TSFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width,
			Integer height, Integer bitrate, TransportStreamTimestamp timestampType) throws UnsupportedDLNAMediaFileFormatException {
		// The suffix stays empty unless the timestamp type is null or NONE (then _ISO) or VALID
		// (then _T). Any other timestamp value builds profile names with no suffix.
		String suffix = "";
		if (isNoTimestamp(timestampType))
			suffix = "_ISO";
		else if (timestampType == TransportStreamTimestamp.VALID) {
			suffix = "_T";
		}

		// S for standard definition, switched to H once either side exceeds 720x576. For example,
		// 720x576 stays S, while 1280x720 becomes H.
		String resolution = "S";

		if ((width.intValue() > 720) || (height.intValue() > 576)) {
			resolution = "H";
		}

		if (videoCodec == VideoCodec.MPEG2) {
			// A mutable ArrayList is built here because the Japanese profile may be appended
			// below. Each valueOf throws IllegalArgumentException if no MediaFormatProfile
			// constant carries the built name.
			List<MediaFormatProfile> profiles = new ArrayList<MediaFormatProfile>(Arrays.asList(new MediaFormatProfile[] { MediaFormatProfile.valueOf("MPEG_TS_SD_EU" + suffix), 
					MediaFormatProfile.valueOf("MPEG_TS_SD_NA" + suffix), MediaFormatProfile.valueOf("MPEG_TS_SD_KO" + suffix) }));

			// The Japanese profile is added only for timestamped streams with AAC audio, so the
			// list then has four entries instead of three.
			if ((timestampType == TransportStreamTimestamp.VALID) && (audioCodec == AudioCodec.AAC)) {
				profiles.add(MediaFormatProfile.MPEG_TS_JP_T);
			}
			return profiles;
		}

		if (videoCodec == VideoCodec.H264) {
			// H.264 with LPCM audio yields this one profile whatever the timestamp type or
			// resolution.
			if (audioCodec == AudioCodec.LPCM)
				return Collections.singletonList(MediaFormatProfile.AVC_TS_HD_50_LPCM_T);
			if (audioCodec == AudioCodec.DTS) {
				// For DTS and DTS-HD, only null or NONE timestamps pick _ISO; every other
				// timestamp value, not just VALID, picks _T.
				if (isNoTimestamp(timestampType)) {
					return Collections.singletonList(MediaFormatProfile.AVC_TS_HD_DTS_ISO);
				}
				return Collections.singletonList(MediaFormatProfile.AVC_TS_HD_DTS_T);
			}

			if (audioCodec == AudioCodec.DTSHD) {
				if (isNoTimestamp(timestampType)) {
					return Collections.singletonList(MediaFormatProfile.AVC_TS_DTSHD_MA_ISO);
				}
				return Collections.singletonList(MediaFormatProfile.AVC_TS_DTSHD_MA_T);
			}

			if (audioCodec == AudioCodec.MP2) {
				if (isNoTimestamp(timestampType)) {
					// For example, a 1920x1080 stream without timestamps builds
					// AVC_TS_HP_HD_MPEG1_L2_ISO, and a 720x480 stream with a VALID timestamp
					// builds AVC_TS_HP_SD_MPEG1_L2_T.
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("AVC_TS_HP_%sD_MPEG1_L2_ISO", new Object[] { resolution })));
				}
				return Collections.singletonList(MediaFormatProfile.valueOf(String.format("AVC_TS_HP_%sD_MPEG1_L2_T", new Object[] { resolution })));
			}

			if (audioCodec == AudioCodec.AAC)
				return Collections.singletonList(MediaFormatProfile.valueOf(String.format("AVC_TS_MP_%sD_AAC_MULT5%s", new Object[] { resolution, suffix })));
			if (audioCodec == AudioCodec.MP3)
				return Collections.singletonList(MediaFormatProfile.valueOf(String.format("AVC_TS_MP_%sD_MPEG1_L3%s", new Object[] { resolution, suffix })));
			// A null audio codec is grouped with AC-3 and E-AC-3, so video-only H.264 streams get
			// an AC-3 profile. Other audio codecs leave this branch and reach the exception at the
			// end.
			if ((audioCodec == null) || (audioCodec == AudioCodec.AC3) || (audioCodec == AudioCodec.EAC3)) {
				return Collections.singletonList(MediaFormatProfile.valueOf(String.format("AVC_TS_MP_%sD_AC3%s", new Object[] { resolution, suffix })));
			}
		} else if (videoCodec == VideoCodec.VC1) {
			// VC-1 with AC-3, E-AC-3 or no audio always gets an _ISO profile, chosen by size alone
			// and ignoring the timestamp type.
			if ((audioCodec == null) || (audioCodec == AudioCodec.AC3) || (audioCodec == AudioCodec.EAC3)) {
				if ((width.intValue() <= 720) && (height.intValue() <= 576)) {
					return Collections.singletonList(MediaFormatProfile.VC1_TS_AP_L1_AC3_ISO);
				}
				return Collections.singletonList(MediaFormatProfile.VC1_TS_AP_L2_AC3_ISO);
			}

			if ((audioCodec == AudioCodec.DTS) || (audioCodec == AudioCodec.DTSHD)) {
				// Any suffix other than _ISO, including the empty one, becomes _T here, so VC-1
				// DTS names always carry one of the two suffixes.
				suffix = suffix.equals("_ISO") ? suffix : "_T";
				if (audioCodec == AudioCodec.DTS) {
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("VC1_TS_HD_DTS%s", new Object[] { suffix })));
				}
				return Collections.singletonList(MediaFormatProfile.valueOf(String.format("VC1_TS_HD_DTSHD_MA%s", new Object[] { suffix })));
			}
		} else {
			// MPEG-4 Part 2 and MS-MPEG-4 video share one set of names, built with the timestamp
			// suffix but no resolution letter.
			if ((videoCodec == VideoCodec.MPEG4) || (videoCodec == VideoCodec.MSMPEG4)) {
				if (audioCodec == AudioCodec.AAC)
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("MPEG4_P2_TS_ASP_AAC%s", new Object[] { suffix })));
				if (audioCodec == AudioCodec.MP3)
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("MPEG4_P2_TS_ASP_MPEG1_L3%s", new Object[] { suffix })));
				if (audioCodec == AudioCodec.MP2)
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("MPEG4_P2_TS_ASP_MPEG2_L2%s", new Object[] { suffix })));
				if ((audioCodec == null) || (audioCodec == AudioCodec.AC3) || (audioCodec == AudioCodec.EAC3)) {
					return Collections.singletonList(MediaFormatProfile.valueOf(String.format("MPEG4_P2_TS_ASP_AC3%s", new Object[] { suffix })));
				}
			} else if (videoCodec == VideoCodec.H265) {
				// H.265 maps to one profile whatever the audio codec, size or timestamp type.
				return Collections.singletonList(MediaFormatProfile.HEVC_TS);
			}

		}

		// Reached by any video codec, or video and audio pairing, that none of the branches above
		// returned for.
		throw new UnsupportedDLNAMediaFileFormatException(String.format("MPEG2TS video file %s does not match any supported DLNA profile",
				new Object[] { fileName }));
	}

	protected static List<MediaFormatProfile> resolveVideoMP4Format(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// For H.264, the codec checks for null, AC-3, E-AC-3, LPCM and MP3 come before any size
		// test, so those pairings get the same profile at every resolution.
		if (videoCodec == VideoCodec.H264) {
			if ((audioCodec == null) || (audioCodec == AudioCodec.AC3) || (audioCodec == AudioCodec.EAC3))
				return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_SD_AC3);
			if (audioCodec == AudioCodec.LPCM)
				return Collections.singletonList(MediaFormatProfile.AVC_MP4_LPCM);
			if (audioCodec == AudioCodec.MP3)
				return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_SD_MPEG1_L3);
			// The size test splits AAC, DTS and DTS-HD into three bands: up to 720x576, above
			// 1280x720 on either side, and the range between.
			if ((width.intValue() <= 720) && (height.intValue() <= 576)) {
				if (audioCodec == AudioCodec.AAC)
					return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_SD_AAC_MULT5);
				if (audioCodec == AudioCodec.DTS)
					return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_SD_DTS);
				if (audioCodec == AudioCodec.DTSHD)
					return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_SD_DTSHD);
			} else {
				// For example, 1920x1080 with AAC gives the 1080i profile, while 1280x720 with AAC
				// fails this test and falls to the 720p profile below. DTS or DTS-HD in the middle
				// band matches nothing and throws.
				if (((width.intValue() > 1280) || (height.intValue() > 720)))
					{
					if (audioCodec == AudioCodec.AAC)
						return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_HD_1080i_AAC);
					if (audioCodec == AudioCodec.DTS)
						return Collections.singletonList(MediaFormatProfile.AVC_MP4_HP_HD_DTS);
					if (audioCodec == AudioCodec.DTSHD)
						return Collections.singletonList(MediaFormatProfile.AVC_MP4_HP_HD_DTSHD); 
					
					}
			else if (audioCodec == AudioCodec.AAC)
				return Collections.singletonList(MediaFormatProfile.AVC_MP4_MP_HD_720p_AAC);
			}
		} else {
			// Small MPEG-4 Part 2 video accepts AAC, no audio, AC-3, E-AC-3 or MP3. Larger video
			// accepts only AAC or no audio, and anything else throws.
			if ((videoCodec == VideoCodec.MPEG4) || (videoCodec == VideoCodec.MSMPEG4)) {
				if ((width.intValue() <= 720) && (height.intValue() <= 576)) {
					if ((audioCodec == null) || (audioCodec == AudioCodec.AAC))
						return Collections.singletonList(MediaFormatProfile.MPEG4_P2_MP4_ASP_AAC);
					if ((audioCodec == AudioCodec.AC3) || (audioCodec == AudioCodec.EAC3) || (audioCodec == AudioCodec.MP3)) {
						return Collections.singletonList(MediaFormatProfile.MPEG4_P2_MP4_NDSD);
					}
				}
				else if ((audioCodec == null) || (audioCodec == AudioCodec.AAC)) {
					return Collections.singletonList(MediaFormatProfile.MPEG4_P2_MP4_SP_L6_AAC);
				}
			}else if (videoCodec == VideoCodec.H263) {
				// H.263 in MP4 is accepted only with AAC audio.
				if (audioCodec == AudioCodec.AAC) {
					return Collections.singletonList(MediaFormatProfile.MPEG4_H263_MP4_P0_L10_AAC);
				}
			} else if (videoCodec == VideoCodec.H265) {
				// H.265 in MP4 maps to one profile regardless of audio or size.
				return Collections.singletonList(MediaFormatProfile.HEVC_MP4);
			}
		}

		throw new UnsupportedDLNAMediaFileFormatException(String.format("MP4 video file %s does not match any supported DLNA profile", new Object[] { fileName }));
	}

	protected static List<MediaFormatProfile> resolveVideoMatroskaFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width,
			Integer height, Integer bitrate, H264Profile h264Profile) throws UnsupportedDLNAMediaFileFormatException {
		// Only H.264 with a known profile gets a specific Matroska profile; any other codec, or a
		// null H.264 profile, drops to the generic MATROSKA entry at the end.
		if ((videoCodec == VideoCodec.H264) && (h264Profile != null)) {
			// The four High variants select the HP_HD names. A High-profile stream whose audio
			// matches none of these checks runs past the main-profile checks below without a match
			// and ends as MATROSKA.
			if ((h264Profile == H264Profile.HIGH) || (h264Profile == H264Profile.HIGH_10) || (h264Profile == H264Profile.HIGH_422)
					|| (h264Profile == H264Profile.HIGH_444)) {
				if (audioCodec == AudioCodec.AAC)
					return Collections.singletonList(MediaFormatProfile.AVC_MKV_HP_HD_AAC_MULT5);
				if (audioCodec == AudioCodec.AC3)
					return Collections.singletonList(MediaFormatProfile.AVC_MKV_HP_HD_AC3);
				if (audioCodec == AudioCodec.MP3)
					return Collections.singletonList(MediaFormatProfile.AVC_MKV_HP_HD_MPEG1_L3);
				if ((audioCodec == AudioCodec.DTS) || (audioCodec == AudioCodec.DTSHD))
					return Collections.singletonList(MediaFormatProfile.AVC_MKV_HP_HD_DTS);
				if (audioCodec == AudioCodec.EAC3) {
					return Collections.singletonList(MediaFormatProfile.AVC_MKV_HP_HD_EAC3);
				}

			}
			else if (audioCodec == AudioCodec.AAC)
				return Collections.singletonList(MediaFormatProfile.AVC_MKV_MP_HD_AAC_MULT5);
			// These checks run for non-High H.264 profiles, after AAC was taken by the else branch
			// above.
			if (audioCodec == AudioCodec.AC3)
				return Collections.singletonList(MediaFormatProfile.AVC_MKV_MP_HD_AC3);
			if (audioCodec == AudioCodec.MP3)
				return Collections.singletonList(MediaFormatProfile.AVC_MKV_MP_HD_MPEG1_L3);
			if ((audioCodec == AudioCodec.DTS) || (audioCodec == AudioCodec.DTSHD))
				return Collections.singletonList(MediaFormatProfile.AVC_MKV_MP_HD_DTS);
			if (audioCodec == AudioCodec.EAC3) {
				return Collections.singletonList(MediaFormatProfile.AVC_MKV_MP_HD_EAC3);
			}

		}

		// Fallback for every Matroska case not matched above, so this resolver never throws.
		return Collections.singletonList(MediaFormatProfile.MATROSKA);
	}

	protected static List<MediaFormatProfile> resolveVideoFLVFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// FLV, WTV and RealMedia video each map to one fixed profile without looking at codecs or
		// size.
		return Collections.singletonList(MediaFormatProfile.FLV);
	}

	protected static List<MediaFormatProfile> resolveVideoWTVFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		return Collections.singletonList(MediaFormatProfile.WTV);
	}

	protected static List<MediaFormatProfile> resolveVideoRealMediaFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width,
			Integer height, Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		return Collections.singletonList(MediaFormatProfile.REAL_VIDEO);
	}

	protected static List<MediaFormatProfile> resolveVideoHLSFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// HLS accepts H.264 or H.265 video with AAC, AC-3, MP3, E-AC-3 or no audio; any other
		// pairing throws below.
		if (((videoCodec == VideoCodec.H264) || (videoCodec == VideoCodec.H265))
				&& ((audioCodec == null) || (audioCodec == AudioCodec.AAC) || (audioCodec == AudioCodec.AC3) 
						|| (audioCodec == AudioCodec.MP3) || (audioCodec == AudioCodec.EAC3)))
			return Collections.singletonList(MediaFormatProfile.HLS);
		throw new UnsupportedDLNAMediaFileFormatException(String.format("AppleHttp video file %s does not match any supported DLNA profile",
				new Object[] { fileName }));
	}

	protected static List<MediaFormatProfile> resolveVideo3GPFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width,
			Integer height, Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// For H.264 in 3GP, only AAC or no audio gives a profile; AMR or other audio throws.
		if (videoCodec == VideoCodec.H264) {
			if ((audioCodec == null) || (audioCodec == AudioCodec.AAC))
				return Collections.singletonList(MediaFormatProfile.AVC_3GPP_BL_QCIF15_AAC);
		} else {
			// MPEG-4 Part 2 and MS-MPEG-4 accept AAC, no audio or AMR, each with its own profile,
			// while H.263 accepts AMR only.
			if ((videoCodec == VideoCodec.MPEG4) || (videoCodec == VideoCodec.MSMPEG4)) {
				if ((audioCodec == null) || (audioCodec == AudioCodec.AAC))
					return Collections.singletonList(MediaFormatProfile.MPEG4_P2_3GPP_SP_L0B_AAC);
				if (audioCodec == AudioCodec.AMR)
					return Collections.singletonList(MediaFormatProfile.MPEG4_P2_3GPP_SP_L0B_AMR);
			} else if (videoCodec == VideoCodec.H263) {
				if (audioCodec == AudioCodec.AMR) {
					return Collections.singletonList(MediaFormatProfile.MPEG4_H263_3GPP_P0_L10_AMR);
				}
			}

		}

		// Reached for any video codec, or codec pairing, not accepted above.
		throw new UnsupportedDLNAMediaFileFormatException(String.format("3GP video file %s does not match any supported DLNA profile",
				new Object[] { fileName }));
	}

	protected static List<MediaFormatProfile> resolveVideoOGGFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// Ogg and AVI video each map to one fixed profile without inspecting codecs or size.
		return Collections.singletonList(MediaFormatProfile.OGV);
	}

	protected static List<MediaFormatProfile> resolveVideoAVIFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		return Collections.singletonList(MediaFormatProfile.AVI);
	}

	protected static List<MediaFormatProfile> resolveVideoASFFormat(String fileName, VideoCodec videoCodec, AudioCodec audioCodec, Integer width, Integer height,
			Integer bitrate) throws UnsupportedDLNAMediaFileFormatException {
		// The WMV branch is entered only with WMA, WMA Pro or no audio. WMV with any other audio
		// skips it, matches none of the later checks and throws.
		if ((videoCodec == VideoCodec.WMV)
				&& ((audioCodec == null) || (audioCodec == AudioCodec.WMA) || (audioCodec == AudioCodec.WMA_PRO))) {
			// Up to 720x576 picks the medium profiles, and anything larger picks the high ones.
			// Within each band, WMA Pro selects the _PRO variant and WMA or no audio the _FULL
			// one.
			if ((width.intValue() <= 720) && (height.intValue() <= 576)) {
				if ((audioCodec == null) || (audioCodec == AudioCodec.WMA))
					return Collections.singletonList(MediaFormatProfile.WMVMED_FULL);
				return Collections.singletonList(MediaFormatProfile.WMVMED_PRO);
			}
			if ((audioCodec == null) || (audioCodec == AudioCodec.WMA)) {
				return Collections.singletonList(MediaFormatProfile.WMVHIGH_FULL);
			}
			return Collections.singletonList(MediaFormatProfile.WMVHIGH_PRO);
		}if (videoCodec == VideoCodec.VC1) {
			// VC-1 in ASF is sized into three levels whatever the audio codec. For example,
			// 720x480 gives L1, 1280x720 gives L2, and 1920x1080 gives L3.
			if ((width.intValue() <= 720) && (height.intValue() <= 576))
				return Collections.singletonList(MediaFormatProfile.VC1_ASF_AP_L1_WMA);
			if ((width.intValue() <= 1280) && (height.intValue() <= 720)) {
				return Collections.singletonList(MediaFormatProfile.VC1_ASF_AP_L2_WMA);
			}

			return Collections.singletonList(MediaFormatProfile.VC1_ASF_AP_L3_WMA);
		}

		// MPEG-1 or MPEG-2 video in ASF is reported as the DVR-MS profile, whatever the audio or
		// size.
		if ((videoCodec == VideoCodec.MPEG2) || (videoCodec == VideoCodec.MPEG1)) {
			return Collections.singletonList(MediaFormatProfile.DVR_MS);
		}
		throw new UnsupportedDLNAMediaFileFormatException(String.format("ASF video file %s does not match any supported DLNA profile",
				new Object[] { fileName }));
	}

	/**
	 * Treats a missing timestamp type the same as NONE, so a null from metadata selects the _ISO
	 * variants.
	 */
	private static boolean isNoTimestamp(TransportStreamTimestamp timestampType) {
		return (timestampType == null) || (timestampType == TransportStreamTimestamp.NONE);
	}
}
