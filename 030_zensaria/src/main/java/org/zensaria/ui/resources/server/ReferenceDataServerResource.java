/*
 * Serves lists of key/label pairs for the user interface, picked by the "name" request attribute.
 * doInit captures that name before load runs. getData then matches it without regard to case and
 * calls one builder. An empty or unknown name sets status 400 and returns null. Each builder
 * creates a new representation. Some builders add fixed labels against enum keys. Others read live
 * sources: the JVM processor count, the selectable profiles, all users from the DAO, or the host's
 * network interfaces and their addresses.
 */
package org.zensaria.ui.resources.server;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.i18n.Language;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.video.MetadataLanguages;
import org.zensaria.library.online.PreferredQuality;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.ui.representation.ReferenceDataRepresentation;
import org.zensaria.ui.resources.ReferenceDataResource;
import org.zensaria.upnp.service.contentdirectory.definition.ContainerVisibilityType;
import org.zensaria.upnp.service.contentdirectory.definition.i18n.BrowsingCategoriesLanguages;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NetworkInterfaceComparator;
import org.zensaria.util.NicIP;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

/**
 * Resource for getting reference data used in the user interface
 * 
 */
public class ReferenceDataServerResource extends AbstractServerResource implements ReferenceDataResource {

    /**
     * Request attribute read once per request in doInit. It decides which list getData builds.
     */
    private String name;

    @Override
    public ReferenceDataRepresentation load() {
        return getData();
    }

    @Override
    protected void doInit() throws ResourceException {
        // Restlet calls doInit before the handler method, so name is already set when load runs.
        name = (String) getRequestAttributes().get("name");
    }

    private ReferenceDataRepresentation getData() {
        // A missing or empty name and an unmatched name both end at the null return below. In both
        // cases the status is 400 and no list is produced.
        if (ObjectValidator.isEmpty(name)) {
            setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
        } else {
            // equalsIgnoreCase means "CPU-Cores" and "cpu-cores" both select this branch.
            if (name.equalsIgnoreCase("cpu-cores")) {
                // This is the only result with a single entry, keyed "numberOfCPUCores" and
                // holding the count as text, for example "8".
                return new ReferenceDataRepresentation("numberOfCPUCores", String.valueOf(getNumberOfCPUCores()));
            } else if (name.equalsIgnoreCase("profiles")) {
                return getProfiles();
            } else if (name.equalsIgnoreCase("metadataLanguages")) {
                return getMetadataLanguages();
            } else if (name.equalsIgnoreCase("browsingCategoriesLanguages")) {
                return getBrowsingCategoriesLanguages();
            } else if (name.equalsIgnoreCase("descriptiveMetadataExtractors")) {
                return getDescriptionMetadataExtractors();
            } else if (name.equalsIgnoreCase("categoryVisibilityTypes")) {
                return getCategoryVisibilityTypes();
            } else if (name.equalsIgnoreCase("onlineRepositoryTypes")) {
                return getOnlineRepositoryTypes();
            } else if (name.equalsIgnoreCase("onlineContentQualities")) {
                return getOnlineContentQualities();
            } else if (name.equalsIgnoreCase("users")) {
                return getUsers();
            } else if (name.equalsIgnoreCase("remoteDeliveryQualities")) {
                return getRemoteDeliveryQualities();
            } else if (name.equalsIgnoreCase("networkInterfaces")) {
                return getNetworkInterfaces();
            } else if (name.equalsIgnoreCase("ratings")) {
                return getRatings();
            } else {
                setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
            }
        }
        return null;
    }

    private int getNumberOfCPUCores() {
        // The JVM's current processor count, read anew on each request.
        return Runtime.getRuntime().availableProcessors();
    }

    private ReferenceDataRepresentation getProfiles() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        List<Profile> allProfiles = ProfileManager.getAllSelectableProfiles();
        // The list is sorted in place by Profile's own compareTo. That ordering, not the
        // manager's, decides the order of the entries.
        Collections.sort(allProfiles);
        for (Profile pd : allProfiles) {
            rep.addValue(pd.getId(), pd.getName());
        }
        return rep;
    }

    private ReferenceDataRepresentation getMetadataLanguages() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        for (Language l : MetadataLanguages.getLanguages()) {
            rep.addValue(l.getCode(), l.getName());
        }
        return rep;
    }

    private ReferenceDataRepresentation getBrowsingCategoriesLanguages() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        for (Language l : BrowsingCategoriesLanguages.getLanguages()) {
            rep.addValue(l.getCode(), l.getName());
        }
        return rep;
    }

    private ReferenceDataRepresentation getDescriptionMetadataExtractors() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        // "NONE" is a literal key, not an ExtractorType constant, and stands for no descriptive
        // metadata source.
        rep.addValue("NONE", "No descriptive metadata");
        rep.addValue(ExtractorType.ONLINE_VIDEO_SOURCES.toString(), "Online metadata sources");
        rep.addValue(ExtractorType.SWISSCENTER.toString(), "Swisscenter");
        rep.addValue(ExtractorType.XBMC.toString(), "XBMC .nfo files");
        rep.addValue(ExtractorType.MCM.toString(), "Media Center Master");
        rep.addValue(ExtractorType.MYMOVIES.toString(), "MyMovies");
        return rep;
    }

    private ReferenceDataRepresentation getCategoryVisibilityTypes() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        // The keys are the enum toString values. These are the same strings
        // PresentationServerResource stores when it saves a category's visibility.
        rep.addValue(ContainerVisibilityType.DISPLAYED.toString(), "Display category");
        rep.addValue(ContainerVisibilityType.CONTENT_DISPLAYED.toString(), "Display content only");
        rep.addValue(ContainerVisibilityType.DISABLED.toString(), "Disabled");
        return rep;
    }

    private ReferenceDataRepresentation getOnlineRepositoryTypes() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        rep.addValue(OnlineRepository.OnlineRepositoryType.FEED.toString(), "RSS/Atom feed");
        rep.addValue(OnlineRepository.OnlineRepositoryType.LIVE_STREAM.toString(), "Live stream");
        rep.addValue(OnlineRepository.OnlineRepositoryType.WEB_RESOURCE.toString(), "Web Resource");
        return rep;
    }

    private ReferenceDataRepresentation getOnlineContentQualities() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        rep.addValue(PreferredQuality.LOW.toString(), "Low");
        rep.addValue(PreferredQuality.MEDIUM.toString(), "Medium");
        rep.addValue(PreferredQuality.HIGH.toString(), "High");
        return rep;
    }

    private ReferenceDataRepresentation getRemoteDeliveryQualities() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        rep.addValue(DeliveryQuality.QualityType.LOW.toString(), "Low");
        rep.addValue(DeliveryQuality.QualityType.MEDIUM.toString(), "Medium");
        // The ORIGINAL quality is labelled "High", but its key stays ORIGINAL.
        rep.addValue(DeliveryQuality.QualityType.ORIGINAL.toString(), "High");
        return rep;
    }

    private ReferenceDataRepresentation getUsers() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        // Every user the DAO returns is listed, keyed by its id as text.
        List<User> users = DAOFactory.getUserDAO().findAll();
        for (User user : users) {
            rep.addValue(user.getId().toString(), user.getName());
        }
        return rep;
    }

    private ReferenceDataRepresentation getNetworkInterfaces() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        try {
            // The interfaces are copied into a new list, so sorting with
            // NetworkInterfaceComparator acts only on this copy.
            List<NetworkInterface> nics = new ArrayList<NetworkInterface>(MultiCastUtils.findAllAvailableInterfaces());
            Collections.sort(nics, new NetworkInterfaceComparator());
            for (NetworkInterface nic : nics) {
                List<NicIP> ips = MultiCastUtils.findIPAddresses(nic);
                for (NicIP ip : ips) {
                    if (ObjectValidator.isNotEmpty(ip.getNicName())) {
                        rep.addValue(ip.nameWithIndex(),
                                String.format("%s (%s)", ip.getIp().getHostAddress(), StringUtils.trimWithEllipsis(nic.getDisplayName(), 40)));
                    }
                }
            }
        } catch (SocketException e) {
            // The failure is only logged. The caller gets the entries gathered so far, possibly
            // none, with a normal status.
            log.warn("Could not get list of all available NICs", e);
        }
        return rep;
    }

    private ReferenceDataRepresentation getRatings() {
        ReferenceDataRepresentation rep = new ReferenceDataRepresentation();
        for (MPAARating r : MPAARating.values()) {
            // UNKNOWN is the only rating left out. The key uses name() and the label uses
            // toString(), so the two may differ.
            if (r != MPAARating.UNKNOWN) {
                rep.addValue(r.name(), r.toString());
            }
        }
        return rep;
    }
}
