package org.zensaria.library.online;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.zensaria.ApplicationSettings;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.library.online.metadata.WebResourceFeedItem;
import org.zensaria.update.DBSchemaUpdateExecutor;

/**
 * A Groovy web resource plugin dropped into the plugins folder is compiled and then lists the
 * items of a web resource repository and gives their content URLs.
 */
public class WebResourcePluginTest {

    private static final String PLUGIN = "import org.zensaria.library.online.*\n"
            + "class TestPagePlugin extends WebResourceUrlExtractor {\n"
            + "  boolean extractorMatches(URL url) { url.host == '127.0.0.1' && url.path.startsWith('/page') }\n"
            + "  String getExtractorName() { 'Test page' }\n"
            + "  WebResourceContainer extractItems(URL url, int max) {\n"
            + "    new WebResourceContainer('Test page', (1..3).collect { new WebResourceItem(\"Clip $it\", \"clip$it\") }.take(max))\n"
            + "  }\n"
            + "  ContentURLContainer extractUrl(WebResourceItem item, PreferredQuality quality) {\n"
            + "    def c = new ContentURLContainer(); c.contentUrl = \"http://127.0.0.1/${item.cacheKey}.mp3\"; c.fileType = org.zensaria.library.metadata.MediaFileType.AUDIO; c\n"
            + "  }\n"
            + "}\n";

    @After
    public void stopCompiler() {
        OnlineLibraryManager.getInstance().stopPluginCompilerThread();
    }

    @Test
    public void pluginListsWebResourceItems() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        File pluginsFolder = new File(System.getProperty("zensaria.home"), ApplicationSettings.getStringProperty("plugins_directory"));
        pluginsFolder.mkdirs();
        Files.write(new File(pluginsFolder, "TestPagePlugin.groovy").toPath(), PLUGIN.getBytes(StandardCharsets.UTF_8));
        CountDownLatch compiled = new CountDownLatch(1);
        AbstractOnlineItemParser.startPluginCompilerThread(compiled);
        compiled.await(60, TimeUnit.SECONDS);

        OnlineRepository repository = new OnlineRepository(OnlineRepository.OnlineRepositoryType.WEB_RESOURCE, "http://127.0.0.1/page/list",
                MediaFileType.AUDIO, "Clips", 1);
        repository.setId(DAOFactory.getOnlineRepositoryDAO().create(repository));
        OnlineResourceContainer<?, ?> resource = OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository);

        assertEquals("Test page", resource.getTitle());
        assertEquals("Test page", resource.getUsedExtractor().getExtractorName());
        assertEquals(3, resource.getItems().size());
        WebResourceFeedItem second = (WebResourceFeedItem) resource.getItems().get(1);
        assertEquals("Clip 2", second.getTitle());
        assertEquals("http://127.0.0.1/clip2.mp3", second.getContentUrl());
        assertEquals(MediaFileType.AUDIO, second.getType());
    }
}
