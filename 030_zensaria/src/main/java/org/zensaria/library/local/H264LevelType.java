package org.zensaria.library.local;

public enum H264LevelType {
    H, RF;
}
