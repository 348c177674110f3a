/*
 * Keeps a static list of profiles that loadProfiles fills from three classpath XML resources in
 * turn. A client's profile is resolved from its stored renderer, from UPnP description fields, or
 * from HTTP headers. The list is empty until loadProfiles runs, and then getProfileById returns
 * null. Detection scans profiles from the highest matching priority down, and the first one that
 * matches wins. Unknown ids and unresolvable addresses fall back to the default profile "1".
 */
package org.zensaria.profile;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.zensaria.renderer.RendererManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileManager
{
  /**
   * Replaced after each file in loadProfiles; every lookup below reads whatever list is current.
   */
  private static List<Profile> profiles = new ArrayList();
  public static final String DEFAULT_PROFILE_ID = "1";
  private static final String PROFILES_XML_PATH = "/profiles.xml";
  private static final String APP_PROFILES_XML_PATH = "/application-profiles.xml";
  private static final String USER_PROFILES_XML_PATH = "/user-profiles.xml";
  private static final Logger log = LoggerFactory.getLogger(ProfileManager.class);

  /**
   * Looks up the renderer stored for this address in RendererManager; when none is stored,
   * getProfile(Renderer) returns the default profile.
   */
  public static Profile getProfile(InetAddress clientIPAddress) {
    Renderer renderer = RendererManager.getInstance().getStoredRendererByIPAddress(
      clientIPAddress);
    return getProfile(renderer);
  }

  public static Profile getProfile(String clientIPAddress) {
    try {
      // This is the inherited InetAddress.getByName, so it also accepts IPv6 literals and host
      // names. When the address cannot be resolved, the default profile is returned.
      return getProfile(Inet4Address.getByName(clientIPAddress));
    } catch (UnknownHostException e) {
      log.warn(new StringBuilder().append("Cannot parse IP address for: ").append(clientIPAddress).toString());
    }return getProfileById("1");
  }

  public static Profile getProfile(Renderer renderer)
  {
    if (renderer != null) {
      // A renderer whose profile id is unknown still gets the default, through the fallback in
      // getProfileById.
      return getProfileById(renderer.getProfileId());
    }

    log.debug("Cannot find stored renderer, using Generic");

    return getProfileById("1");
  }

  /**
   * Every field in a profile's UPNP_SEARCH definition must match its argument. Keys other than the
   * six known names are ignored, so a definition without known keys matches any device. Returns
   * null when no profile matches.
   */
  public static Profile findProfileByDescription(String friendlyName, String modelName, String modelNumber, String productCode, String serverName, String manufacturer)
  {
    for (Profile profile : getProfilesInDetectionOrder()) {
      DetectionDefinition detectionDef = getDetectionDefinitionByType(profile, DetectionDefinition.DetectionType.UPNP_SEARCH);
      if (detectionDef != null) {
        boolean profileMatches = true;
        // For example, {ModelName: "TV-.*", Manufacturer: "Vendor"} matches only when both the
        // model name and the manufacturer match.
        for (Map.Entry entry : detectionDef.getFieldValues().entrySet()) {
          if (((String)entry.getKey()).equalsIgnoreCase("FriendlyName")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), friendlyName)); continue;
          }if (((String)entry.getKey()).equalsIgnoreCase("ModelName")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), modelName)); continue;
          }if (((String)entry.getKey()).equalsIgnoreCase("ModelNumber")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), modelNumber)); continue;
          }if (((String)entry.getKey()).equalsIgnoreCase("Manufacturer")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), manufacturer)); continue;
          }if (((String)entry.getKey()).equalsIgnoreCase("ProductCode")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), productCode)); continue;
          }if (((String)entry.getKey()).equalsIgnoreCase("Server")) {
            profileMatches = (profileMatches) && (detectionFieldMatches((String)entry.getValue(), serverName));
          }
        }
        if (profileMatches) {
          return profile;
        }
      }
    }
    return null;
  }

  /**
   * Unlike the description match, a single field that matches any one header is enough. Names are
   * trimmed and compared case-insensitively. The value pattern ignores case too, and the whole trimmed
   * value must match.
   */
  public static Profile findProfileByHeader(Header[] headers) {
    // Profiles are scanned in detection order and fields in definition order, and the first header
    // hit returns the profile.
    for (Profile profile : getProfilesInDetectionOrder()) {
      DetectionDefinition detectionDef = getDetectionDefinitionByType(profile, DetectionDefinition.DetectionType.HTTP_HEADERS);
      if (detectionDef != null) {
        for (Map.Entry entry : detectionDef.getFieldValues().entrySet()) {
          for (Header header : headers) {
            if ((((String)entry.getKey()).trim().equalsIgnoreCase(header.getName().trim())) && (Pattern.compile(((String)entry.getValue()).trim(), Pattern.CASE_INSENSITIVE).matcher(header.getValue().trim()).matches())) {
              return profile;
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Linear search by exact id.
   */
  public static Profile getProfileById(String id) {
    for (Profile profile : profiles) {
      if (profile.getId().equals(id)) {
        return profile;
      }
    }
    // Falls back to the default id once. If "1" is missing too, the result is null, and that test
    // stops endless recursion.
    return "1".equals(id) ? null : getProfileById("1");
  }

  /**
   * Order matters: built-in profiles start from an empty list, then application and user files
   * each extend the previous result, with priorities 0, 1 and 2. Only the user file may be absent.
   */
  public static void loadProfiles() {
    profiles = parseProfilesFromFile("/profiles.xml", new ArrayList(), false, 0);
    profiles = parseProfilesFromFile("/application-profiles.xml", profiles, false, 1);
    profiles = parseProfilesFromFile("/user-profiles.xml", profiles, true, 2);
  }

  public static List<Profile> getAllProfiles() {
    return profiles;
  }

  public static List<Profile> getAllSelectableProfiles() {
    // Keeps only profiles flagged selectable, in load order.
    return getAllProfiles().stream().filter(Profile::isSelectable).collect(Collectors.toList());
  }

  private static List<Profile> parseProfilesFromFile(String fileName, List<Profile> currentProfiles, boolean optional, int matchingPriority) {
    // The leading slash resolves the name from the classpath root.
    InputStream definitionStream = ProfileManager.class.getResourceAsStream(fileName);
    // Only an optional file may be missing. A required file that is missing still goes to the
    // parser as a null stream.
    if ((definitionStream == null) && (optional)) {
      log.info("User profiles definition (user-profiles.xml) not found, using built-in profiles only");
      return currentProfiles;
    }
    log.info(new StringBuilder().append("Loading profiles from file ").append(fileName).toString());
    try {
      return ProfilesDefinitionParser.parseDefinition(definitionStream, currentProfiles, matchingPriority);
    } catch (ProfilesDefinitionException e) {
      // Wrapped as unchecked, so loadProfiles stops and profiles keeps the result of the last file
      // that parsed.
      throw new RuntimeException(e);
    } finally {
      // Runs on success and on failure alike.
      FileUtils.closeQuietly(definitionStream);
    }
  }

  /**
   * A null device value never matches. The pattern ignores case and must match the whole value, so
   * "TV-.*" matches "tv-42" but not "My TV-42".
   */
  private static boolean detectionFieldMatches(String detectionFieldValue, String fieldValue) {
    if (fieldValue != null) {
      Pattern p = Pattern.compile(detectionFieldValue, Pattern.CASE_INSENSITIVE);
      if (p.matcher(fieldValue).matches()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the first definition of the given type, so any later one of the same type is ignored;
   * a null definition list yields null.
   */
  private static DetectionDefinition getDetectionDefinitionByType(Profile profile, DetectionDefinition.DetectionType type) {
    if (profile.getDetectionDefinitions() != null) {
      for (DetectionDefinition dd : profile.getDetectionDefinitions()) {
        if (dd.getType() == type) {
          return dd;
        }
      }
    }
    return null;
  }

  /**
   * Returns profiles grouped by matching priority, highest priority first.
   */
  private static List<Profile> getProfilesInDetectionOrder()
  {
    // The groups keep load order inside each priority, but the map itself has no key order.
    Map<Integer, List<Profile>> profilesByPriority = profiles.stream().collect(Collectors.groupingBy(Profile::getMatchingPriority));
    // Sorts the priorities in descending order into a LinkedHashMap so that order is kept; keys
    // are already unique, so the merge function never runs.
    Map<Integer, List<Profile>> profilesByOrderedPriority = profilesByPriority.entrySet().stream().sorted((c1, c2) -> c2.getKey().compareTo(c1.getKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));

    // For priorities [0, 2, 1, 2], the result is both priority-2 profiles in load order, then
    // priority 1, then priority 0.
    return profilesByOrderedPriority.entrySet().stream().flatMap(e -> e.getValue().stream()).collect(Collectors.toList());
  }
}
