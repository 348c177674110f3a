package org.zensaria.library.local.stacking;

import java.util.List;

import org.zensaria.library.entities.Video;

/**
 * A way the parts of one video are laid out in files (a DVD VOB set, cd1/cd2 file sets, ...).
 */
public interface StackingFileSystemStrategy {

    String getName();

    /**
     * Whether the video file can be a part of a stack of this kind.
     */
    boolean isStackCandidate(Video mediaFile);

    /**
     * The videos of the library that form one stack with the new file, in part order.
     */
    List<Video> buildStackInLibrary(Video newMediaFile);
}
