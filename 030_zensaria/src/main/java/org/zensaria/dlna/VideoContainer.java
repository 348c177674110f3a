package org.zensaria.dlna;

import org.zensaria.external.FFMPEGConstants;

/**
 * Video file formats with their FFmpeg names. ANY is used by profile rules to match every
 * container.
 */
public enum VideoContainer {

	ASF(FFMPEGConstants.CONTAINER_ASF),
	MPEG1(FFMPEGConstants.CONTAINER_MPEG1),
	MPEG2PS(FFMPEGConstants.CONTAINER_MPEGPS),
	MPEG2TS(FFMPEGConstants.CONTAINER_MPEGTS),
	M2TS(FFMPEGConstants.CONTAINER_MPEGTS),
	MATROSKA(FFMPEGConstants.CONTAINER_MATROSKA),
	AVI(FFMPEGConstants.CONTAINER_AVI),
	MP4(FFMPEGConstants.CONTAINER_MP4),
	FLV(FFMPEGConstants.CONTAINER_FLV),
	WTV(FFMPEGConstants.CONTAINER_WTV),
	OGG(FFMPEGConstants.CONTAINER_OGG),
	THREE_GP(FFMPEGConstants.CONTAINER_3GP),
	RTP(FFMPEGConstants.CONTAINER_RTP),
	RTSP(FFMPEGConstants.CONTAINER_RTSP),
	REAL_MEDIA(FFMPEGConstants.CONTAINER_REAL_MEDIA),
	APPLE_HTTP("hls") {
		@Override
		public boolean isSegmentBased() {
			return true;
		}
	},
	ANY("any");

	private String ffmpegValue;

	private VideoContainer(String ffmpegValue) {
		this.ffmpegValue = ffmpegValue;
	}

	/**
	 * The FFmpeg muxer name used to write this container.
	 */
	public String getFFmpegValue() {
		return ffmpegValue;
	}

	public boolean isSegmentBased() {
		return false;
	}

	/**
	 * Whether the container can carry several audio tracks for the renderer to switch between.
	 */
	public boolean supportsMultipleAudioTracks() {
		return this == MATROSKA || this == MPEG2TS || this == M2TS || this == MP4;
	}

	/**
	 * Maps an FFmpeg format name (as printed by FFmpeg or given in a profile) to a container. An
	 * MPEG transport stream read from a .m2ts/.mts file gives M2TS; a QuickTime file ending .3gp
	 * gives THREE_GP. Returns null for null or unknown names.
	 */
	public static VideoContainer getByFFmpegValue(String ffmpegName, String filePath) {
		if (ffmpegName == null) {
			return null;
		}
		String name = ffmpegName.trim().toLowerCase();
		String path = filePath != null ? filePath.toLowerCase() : "";
		switch (name) {
			case FFMPEGConstants.CONTAINER_ASF:
				return ASF;
			case FFMPEGConstants.CONTAINER_MPEG1:
				return MPEG1;
			case FFMPEGConstants.CONTAINER_MPEGPS:
			case "vob":
				return MPEG2PS;
			case FFMPEGConstants.CONTAINER_MPEGTS:
				if (path.endsWith(".m2ts") || path.endsWith(".mts")) {
					return M2TS;
				}
				return MPEG2TS;
			case "m2ts":
				return M2TS;
			case FFMPEGConstants.CONTAINER_MATROSKA:
			case "webm":
				return MATROSKA;
			case FFMPEGConstants.CONTAINER_AVI:
				return AVI;
			case FFMPEGConstants.CONTAINER_MP4:
			case "mov":
			case "m4v":
				if (path.endsWith(".3gp") || path.endsWith(".3g2")) {
					return THREE_GP;
				}
				return MP4;
			case FFMPEGConstants.CONTAINER_FLV:
				return FLV;
			case FFMPEGConstants.CONTAINER_WTV:
				return WTV;
			case FFMPEGConstants.CONTAINER_OGG:
				return OGG;
			case FFMPEGConstants.CONTAINER_3GP:
				return THREE_GP;
			case FFMPEGConstants.CONTAINER_RTP:
				return RTP;
			case FFMPEGConstants.CONTAINER_RTSP:
				return RTSP;
			case FFMPEGConstants.CONTAINER_REAL_MEDIA:
				return REAL_MEDIA;
			case FFMPEGConstants.CONTAINER_APPLE_HTTP:
			case "hls":
				return APPLE_HTTP;
			case "any":
				return ANY;
		}
		return null;
	}
}
