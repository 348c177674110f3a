/*
 * Handles posted actions by dispatching on the ActionRepresentation name to one private handler
 * per action. The actions are library and metadata refreshes, media server start and stop, SSDP
 * advertisement, stream URL and port mapping checks, and exit. Handlers that need arguments first
 * check the exact parameter count through validateParameters, which throws ValidationException
 * with code 700. Outcomes such as a closed port or an unreadable stream are returned as responseOk
 * with a numeric code, not as an error status.
 */
package org.zensaria.ui.resources.server;

import java.io.IOException;

import org.restlet.data.Status;
import org.zensaria.MediaServer;
import org.zensaria.config.Configuration;
import org.zensaria.delivery.AudioDeliveryContext;
import org.zensaria.delivery.DeliveryContext;
import org.zensaria.delivery.VideoDeliveryContext;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.local.metadata.MetadataFactory;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.metadata.FFmpegMetadataRetriever;
import org.zensaria.library.metadata.ItemMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.online.service.OnlineRepositoryService;
import org.zensaria.profile.ProfileManager;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.OperationException;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.representation.ActionRepresentation;
import org.zensaria.ui.resources.ActionsResource;
import org.zensaria.upnp.discovery.DiscoveryManager;
import org.zensaria.upnp.service.contentdirectory.rest.access.PortMappingChecker;
import org.zensaria.util.LoggingConfigurator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.ThreadUtils;

public class ActionsServerResource extends AbstractServerResource implements ActionsResource {

    @Override
    public ResultRepresentation execute(ActionRepresentation representation) {
        // A missing body gives status 400 and a null result. An unknown name does the same through
        // the default branch.
        if (representation == null) {
            log.error("No action name specified, returning 400");
            setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
        } else {
            log.debug(String.format("Action with name '%s' was requested", representation.getName()));
            // The string switch matches names exactly and is case-sensitive.
            switch (representation.getName()) {
                // Requests the update for video files only, called directly on the request thread.
                case "forceVideoFilesMetadataUpdate":
                    return forceOnlineVideoFilesUpdate(representation);
                case "forceLibraryRefresh":
                    return forceLibraryRefresh(representation);
                case "forceOnlineResourceRefresh":
                    return forceOnlineResourceRefresh(representation);
                case "startServer":
                    return startServer(representation);
                case "stopServer":
                    return stopServer(representation);
                case "advertiseService":
                    return advertiseService(representation);
                case "checkStreamUrl":
                    return checkStreamUrl(representation);
                case "checkPortMapping":
                    return checkPortMapping(representation, false);
                case "checkSSLPortMapping":
                    return checkPortMapping(representation, true);
                case "exitZensaria":
                    return exitZensaria(representation);
                default:
                    log.error(String.format("Action with name '%s' is not implemented, returning 400",
                            representation.getName()));
                    setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
                    break;
            }
        }

        return null;
    }

    private ResultRepresentation forceOnlineVideoFilesUpdate(ActionRepresentation representation) {
        LocalLibraryManager.getInstance().forceMetadataUpdate(MediaFileType.VIDEO);
        return responseOk();
    }

    /**
     * Re-scans the local library for media file changes asynchronously.
     */
    private synchronized ResultRepresentation forceLibraryRefresh(ActionRepresentation representation) {
        // The refresh runs on another thread, so the OK reply returns at once and says nothing
        // about whether the refresh succeeds.
        Runnable libraryRefresher = () -> {
            LocalLibraryManager.getInstance().forceRefresh();
        };
        ThreadUtils.runAsynchronously(libraryRefresher);
        return responseOk();
    }

    /**
     * Forces refresh of the local cache for an online content through an online repository
     */
    private synchronized ResultRepresentation forceOnlineResourceRefresh(ActionRepresentation representation) {
        // Exactly one parameter, the repository id, is required. A non-numeric id makes
        // Long.parseLong throw NumberFormatException, which this method does not catch.
        validateParameters(representation, 1);
        OnlineRepository rep = OnlineRepositoryService.getRepository(Long.parseLong(representation.getParameters()
                .get(0)));
        OnlineLibraryManager.getInstance().removeOnlineContentFromCache(rep.getRepositoryUrl(), rep.getId(), true);
        return responseOk();
    }

    private ResultRepresentation startServer(ActionRepresentation representation) {
        // Logging configuration and profiles are reloaded and the content directory update ID is
        // incremented before MediaServer.startServer, so the server starts with the reloaded
        // settings.
        LoggingConfigurator.reloadLoggingConfiguration();
        ProfileManager.loadProfiles();
        getCDS().incrementUpdateID();
        MediaServer.startServer();
        return responseOk();
    }

    private ResultRepresentation stopServer(ActionRepresentation representation) {
        MediaServer.stopServer();
        return responseOk();
    }

    private ResultRepresentation exitZensaria(ActionRepresentation representation) {
        try {
            // The finally block calls MediaServer.exit after the OK result is built but before
            // this method hands it back to execute.
            return responseOk();
        } finally {
            MediaServer.exit();
        }
    }

    private ResultRepresentation advertiseService(ActionRepresentation representation) {
        try {
            DiscoveryManager.getInstance().sendSSDPAlive();
            return responseOk();
        } catch (IOException e) {
            // A failure to send the SSDP alive message becomes an OperationException with code
            // 602.
            throw new OperationException(e, 602);
        }
    }

    private ResultRepresentation checkStreamUrl(ActionRepresentation representation) {
        // Expects exactly two parameters: a MediaFileType constant name and the stream URL. The
        // URL is trimmed before use.
        validateParameters(representation, 2);
        try {
            MediaFileType fileType = MediaFileType.valueOf(representation.getParameters().get(0));
            String url = StringUtils.trim(representation.getParameters().get(1));
            ItemMetadata md = MetadataFactory.getMetadataInstance(fileType, false);
            // Any type other than VIDEO, for example AUDIO, gets an audio delivery context;
            // neither context is given a second argument.
            DeliveryContext context = fileType == MediaFileType.VIDEO ? new VideoDeliveryContext(false, null)
                    : new AudioDeliveryContext(false, null);
            FFmpegMetadataRetriever.retrieveOnlineMetadata(md, url, context);
            return responseOk();
        } catch (InvalidMediaFormatException | IOException e) {
            return responseOk(603);
        } catch (Exception e) {
            throw new ValidationException(e.getMessage(), 700);
        }
    }

    private ResultRepresentation checkPortMapping(ActionRepresentation representation, boolean securePort) {
        try {
            // Checks the configured external address on the SSL port when securePort is true,
            // otherwise on the plain port. A closed port gives code 604, and an IOException gives
            // code 605.
            boolean open = PortMappingChecker.isPortOpen(Configuration.getRemoteExternalAddress(),
                    securePort ? Configuration.getRemoteExternalSSLPort() : Configuration.getRemoteExternalPort());
            if (open) {
                return responseOk();
            }
            return responseOk(604);
        } catch (IOException e) {
            return responseOk(605);
        }
    }

    /**
     * Passes only when the parameter list exists and has exactly paramNumber entries: one for
     * forceOnlineResourceRefresh, two for checkStreamUrl. Any other count throws
     * ValidationException with code 700.
     */
    private void validateParameters(ActionRepresentation representation, int paramNumber) throws ValidationException {
        if (representation.getParameters() != null && representation.getParameters().size() == paramNumber) {
            return;
        } else {
            throw new ValidationException(700);
        }
    }

}
