/*
 * Five playback modes, declared as constants of one enum.
 */
package com.bellaria.speaker;

public enum PlaybackMode {

    Standalone, LocalPlayer, PlayerSpeakerMode, JavaSE, Wave

}
