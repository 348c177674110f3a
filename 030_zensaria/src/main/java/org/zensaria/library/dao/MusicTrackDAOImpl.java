package org.zensaria.library.dao;

public class MusicTrackDAOImpl implements MusicTrackDAO {
}
