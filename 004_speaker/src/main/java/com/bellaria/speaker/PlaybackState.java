/*
 * The three playback states: playing, paused and stopped.
 */
package com.bellaria.speaker;

public enum PlaybackState {
	
	Play,
	Pause,
	Stop;

}
