package com.bellaria.speaker;

/**
 *
 * speaker channel mode.
 */
public enum ChannelMode  {

    Mono, Stereo, Left, Right

}
