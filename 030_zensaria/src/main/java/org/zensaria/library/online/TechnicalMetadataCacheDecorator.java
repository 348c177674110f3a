package org.zensaria.library.online;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.zensaria.SystemProperties;
import org.zensaria.library.online.metadata.TechnicalMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The probed technical metadata of online items. Probing is slow, so the cache is written to the
 * file cache/&lt;name&gt;.ser in the Zensaria home at shutdown and read back at start.
 */
public class TechnicalMetadataCacheDecorator extends OnlineContentCacheDecorator<TechnicalMetadata> {

    private static final Logger log = LoggerFactory.getLogger(TechnicalMetadataCacheDecorator.class);

    private final File cacheFile;

    public TechnicalMetadataCacheDecorator(String name) {
        super(name, 5000);
        cacheFile = new File(new File(System.getProperty(SystemProperties.ZENSARIA_HOME, System.getProperty("user.dir")), "cache"), name + ".ser");
        load();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (cacheFile.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile))) {
                entries.putAll((Map<String, TechnicalMetadata>) in.readObject());
                log.debug(String.format("Loaded %s entries of cache %s", entries.size(), name));
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                log.warn(String.format("Cannot read cache file %s: %s", cacheFile.getPath(), e.getMessage()));
            }
        }
    }

    @Override
    public synchronized void shutdown() {
        cacheFile.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile))) {
            out.writeObject(new HashMap<>(entries));
        } catch (IOException e) {
            log.warn(String.format("Cannot write cache file %s: %s", cacheFile.getPath(), e.getMessage()));
        }
    }

    @Override
    public synchronized void evictAll() {
        super.evictAll();
        cacheFile.delete();
    }
}
