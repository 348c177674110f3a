package org.zensaria.library.local.indexing;

import java.io.File;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.metadata.IndexingListenersHolder;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;

/**
 * A subtitle file next to a video changes what the video offers: the videos of the folder whose
 * name starts like the subtitle file's are reported as updated.
 */
public class SubtitleFileIndexer extends IndexingListenersHolder {

    public void subtitleFileChanged(File subtitleFile) {
        File folder = subtitleFile.getParentFile();
        File[] files = folder != null ? folder.listFiles(File::isFile) : null;
        if (files == null) {
            return;
        }
        String subtitleName = FileUtils.getFileNameWithoutExtension(subtitleFile).toLowerCase();
        for (File file : files) {
            String videoName = FileUtils.getFileNameWithoutExtension(file).toLowerCase();
            if (!file.equals(subtitleFile) && subtitleName.startsWith(videoName)) {
                MediaItem item = MediaService.getMediaItem(file);
                if (item != null && item.getFileType() == MediaFileType.VIDEO) {
                    notifyListenersUpdate(item);
                }
            }
        }
    }
}
