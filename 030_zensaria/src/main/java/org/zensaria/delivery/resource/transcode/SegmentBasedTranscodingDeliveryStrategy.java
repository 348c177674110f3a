package org.zensaria.delivery.resource.transcode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.zensaria.ApplicationSettings;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryListener;
import org.zensaria.upnp.service.contentdirectory.classes.ResourceURLBuilder;

/**
 * Strategy for HLS delivery: FFmpeg writes the segments and the playlist into a folder of their
 * own, and the client is given the playlist with the segment file names replaced by the segments'
 * URLs. The segments themselves are fetched as SEGMENT resources.
 */
public class SegmentBasedTranscodingDeliveryStrategy extends FileBasedTranscodingDeliveryStrategy {

    @Override
    protected boolean isSegmentedOutput() {
        return true;
    }

    /**
     * The playlist goes into a folder named after the transcoding, so each job's segments stay
     * apart, and the folder is removed with the other transcoded files.
     */
    @Override
    protected File prepareTranscodedOutput(String transcodingIdentifier) throws IOException {
        File jobFolder = super.prepareTranscodedOutput(transcodingIdentifier);
        createFolder(jobFolder);
        return new File(jobFolder, ApplicationSettings.getStringProperty("hls_playlist_file_name"));
    }

    @Override
    protected void markTranscodedFileForDeletion(File transcodedFile) {
        transcodedFile.getParentFile().deleteOnExit();
    }

    @Override
    protected TranscodeInputStream createStreamForTranscodedFile(File transcodedFile, TranscodingJobListener jobListener, Long resourceId, Client client,
            DeliveryListener deliveryListener, boolean forceClosing) throws FileNotFoundException {
        return new SimpleTranscodingInputStream(new ByteArrayInputStream(readManifest(transcodedFile, resourceId, client)), client);
    }

    @Override
    protected InputStream createStreamForFinishedFile(File transcodedFile, TranscodingJobListener jobListener, Long resourceId, Client client,
            DeliveryListener deliveryListener, boolean forceClosing) throws FileNotFoundException {
        return new ByteArrayInputStream(readManifest(transcodedFile, resourceId, client));
    }

    /**
     * The playlist's size after its segment names are turned into URLs is not known in advance.
     */
    @Override
    protected Long getFileSizeForFinishedFile(File transcodedFile) {
        return null;
    }

    /**
     * The playlist as written so far, with its segment references as URLs.
     */
    private byte[] readManifest(File manifestFile, Long resourceId, Client client) throws FileNotFoundException {
        try (Reader reader = ManifestTranscodeInputStreamModifier.modifyReader(
                new InputStreamReader(new java.io.FileInputStream(manifestFile), StandardCharsets.UTF_8), ResourceURLBuilder::buildURL,
                client.getHostInfo(), manifestFile, resourceId)) {
            return IOUtils.toString(reader).getBytes(StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(String.format("Cannot read manifest %s: %s", manifestFile, e.getMessage()));
        }
    }
}
