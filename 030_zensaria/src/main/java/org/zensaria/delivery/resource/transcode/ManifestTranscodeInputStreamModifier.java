package org.zensaria.delivery.resource.transcode;

import com.googlecode.streamflyer.core.Modifier;
import com.googlecode.streamflyer.core.ModifyingReader;
import com.googlecode.streamflyer.regex.RegexModifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;

import org.zensaria.delivery.HostInfo;
import org.zensaria.delivery.ResourceURLGenerator;
import org.zensaria.upnp.service.contentdirectory.classes.InvalidResourceException;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;

/**
 * Rewrites segment file references in the manifest text into server URLs as the reader is
 * consumed.
 */
public class ManifestTranscodeInputStreamModifier {

    public static Reader modifyReader(Reader originalReader, ResourceURLGenerator urlGenerator, HostInfo hostInfo, File manifestFile, Long resourceId)
            throws FileNotFoundException {
        Modifier segmentUrlModifier;
        try {
            // build the server URL of the segments folder, using the SEGMENT resource type
            String segmentsFolder = buildSegmentResourcePath(manifestFile);
            String serverUrl = urlGenerator.getGeneratedURL(hostInfo, Resource.ResourceType.SEGMENT, resourceId, segmentsFolder);
            // create the final template: [server URL]/$1[query string] (where $1 refers to matcher group value)
            String[] serverUrlTemplate = buildTargetUrlTemplate(serverUrl);
            // The lazy prefix before "segmentNNNNN.ts" (exactly five digits) is replaced too. For
            // example, "/tmp/x/segment00012.ts" becomes "[server URL]/segment00012.ts[query
            // string]".
            segmentUrlModifier = new RegexModifier(".*?(segment\\d{5}.ts)", 0, serverUrlTemplate[0] + "/$1" + serverUrlTemplate[1]);
        } catch (InvalidResourceException e) {
            // Turned into FileNotFoundException so callers treat it as a missing resource.
            throw new FileNotFoundException(e.getMessage());
        }
        return new ModifyingReader(originalReader, segmentUrlModifier);
    }

    private static String buildSegmentResourcePath(File manifestFile) {
        // name of the manifest file's parent folder
        return manifestFile.getParentFile().getName();
    }

    private static String[] buildTargetUrlTemplate(String serverUrl) {
        // split off the query string so it can be appended after the segment name
        int queryStringIndex = serverUrl.indexOf((int) '?');
        String[] result = new String[2];
        if (queryStringIndex > -1) {
            result[0] = serverUrl.substring(0, queryStringIndex);
            result[1] = serverUrl.substring(queryStringIndex);
        } else {
            result[0] = serverUrl;
            result[1] = "";
        }
        return result;
    }
}
