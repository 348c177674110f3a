/*
 * Adds series queries to GenericDAO's operations: lookup by name, episode counts, and paged lists
 * of series, seasons and last viewed series. Each paged list is paired with a count method, and
 * several of them take an optional user.
 */
package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.User;

public interface SeriesDAO extends GenericDAO<Series> {
	
	Series findSeriesByName(String name);

	int getNumberOfEpisodes(Long seriesId);

	List<Series> retrieveSeries(int startingIndex, int requestedCount);

	int getSeriesCount();

	List<Integer> retrieveSeasonsForSeries(Long seriesId, Optional<User> user, int startingIndex, int requestedCount);

	int getSeasonsForSeriesCount(Long seriesId, Optional<User> user);

	List<Series> retrieveLastViewedSeries(int max, int startingIndex, int requestedCount, Optional<User> user) throws InvalidRequestedCountException;

	int retrieveLastViewedSeriesCount(int max, Optional<User> user);
}
