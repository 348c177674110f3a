package org.zensaria.library.local.stacking;

public interface StackingFileSystemStrategy {
}
