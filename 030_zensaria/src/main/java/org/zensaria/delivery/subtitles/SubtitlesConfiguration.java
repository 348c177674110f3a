package org.zensaria.delivery.subtitles;

/**
 * Subtitles settings of a renderer profile.
 */
public class SubtitlesConfiguration {

    private final SoftSubsConfiguration softSubs;
    private final HardSubsConfiguration hardSubs;

    public SubtitlesConfiguration(SoftSubsConfiguration softSubs, HardSubsConfiguration hardSubs) {
        this.softSubs = softSubs;
        this.hardSubs = hardSubs;
    }

    public SoftSubsConfiguration getSoftSubs() {
        return softSubs;
    }

    public HardSubsConfiguration getHardSubs() {
        return hardSubs;
    }
}
