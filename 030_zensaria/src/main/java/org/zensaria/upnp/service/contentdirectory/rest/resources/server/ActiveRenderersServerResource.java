/*
 * Lists the renderers a controller can currently use and what each one is playing. Active
 * renderers from RendererManager are filtered to those available for controllers, resolved to
 * stored Renderer entities through RendererService, filtered to enabled ones, and sorted by name.
 * The playback state map is fetched once and passed to getPlayingItem for every renderer, which
 * finds the client bound to that renderer and builds its playing item from the helpers for long
 * title, artist and thumbnail URL.
 */
package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.delivery.events.PlaybackInfo;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.PersonService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.renderer.ActiveRenderer;
import org.zensaria.renderer.RendererManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.renderer.service.RendererService;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;
import org.zensaria.upnp.service.contentdirectory.rest.representation.ActiveRendererRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.ActiveRenderersRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.representation.PlayingItemRepresentation;
import org.zensaria.upnp.service.contentdirectory.rest.resources.ActiveRenderersResource;
import org.zensaria.util.CollectionUtils;

public class ActiveRenderersServerResource extends AbstractRestrictedCDSServerResource implements
		ActiveRenderersResource {

	@Override
	public ActiveRenderersRepresentation list() {
		ActiveRenderersRepresentation rep = new ActiveRenderersRepresentation();

		// get playback state
		Map<Client, PlaybackInfo> playbackState = PlaybackEventsManager.instance().getPlaybackState();
		// list available renderers
		List<ActiveRendererRepresentation> renderers = RendererManager.getInstance().getActiveRenderers().values()
				.stream().filter(ActiveRenderer::isAvailableForController).map(ar -> RendererService.fetchRenderer(ar.getRendererUuid()))
				.filter(Renderer::isEnabled)
				.map(r -> new ActiveRendererRepresentation(r.getUuid(), r.getIpAddress(), r.getName(), r.getProfileId(),
						getPlayingItem(r, playbackState), r.getFriendlyName()))
				.sorted(Comparator.comparing(ActiveRendererRepresentation::getName)).collect(Collectors.toList());

		// The sorted stream results are appended to the list the representation already owns.
		rep.getRenderers().addAll(renderers);
		return rep;
	}

	private PlayingItemRepresentation getPlayingItem(Renderer renderer, Map<Client, PlaybackInfo> playbackState) {
		// Scans all clients and takes the first whose renderer equals this one; clients without a
		// renderer count as no match, and null is returned when nothing plays on it.
		return playbackState.entrySet().stream()
			.filter(ps -> ps.getKey().getRenderer().map(r -> r.equals(renderer)).orElse(false))
			.findFirst()
			.map(Map.Entry::getValue)
			.map(pi -> new PlayingItemRepresentation(pi.getMediaItem().getTitle(), buildLongTitle(pi.getMediaItem()),
					buildArtist(pi.getMediaItem()), buildThumbnailUrl(pi.getMediaItem(), renderer))).orElse(null);
	}

	private String buildLongTitle(MediaItem mi) {
		// Episodes of a known series get a composed title: series "Show", season 2, episode 5,
		// title "Pilot" gives "Show 2/5: Pilot"; without a series id or a found series the plain
		// title is used.
		if ((mi instanceof Video)) {
			Video video = (Video) mi;
			if (video.getSeriesId() != null) {
				Series series = VideoService.getSeries(video.getSeriesId());
				if (series != null) {
					return String.format("%s %s/%s: %s", series.getTitle(), video.getSeasonNumber(),
							video.getEpisodeNumber(), video.getTitle());
				}
			}
		}
		return mi.getTitle();
	}

	private String buildArtist(MediaItem mi) {
		// Only local music tracks are looked up, taking the first person in the ARTIST role; other
		// items, non-local tracks and tracks with no artist return null.
		if (mi instanceof MusicTrack) {
			MusicTrack track = (MusicTrack) mi;
			if (track.isLocalMedia()) {
				Map<Person.RoleType, List<Person>> persons = PersonService.retrieveGroupedPersonsForMediaItem(track.getId());
				Person artist = CollectionUtils.getFirstItem(persons.get(Person.RoleType.ARTIST));
				if (artist != null) {
					return artist.getName();
				} 
			}
		}
		return null;
	}

	private String buildThumbnailUrl(MediaItem mi, Renderer r) {
		// The thumbnail URL is generated with this renderer's profile id; no thumbnail id, or no
		// URL from getResourceUrl, yields null.
		if (mi.getThumbnailId() != null) {
			Resource thumbnail = ResourceValuesBuilder.generateThumbnailResource(mi.getThumbnailId());
			return getResourceUrl(thumbnail, r.getProfileId());
		} else {
			return null;
		}
	}

}
