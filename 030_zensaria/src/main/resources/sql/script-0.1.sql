-- Zensaria database schema. Every script records itself in db_log as its last statement.
CREATE TABLE db_log (
  id INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  script VARCHAR(64) NOT NULL,
  date_executed TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE config (
  name VARCHAR(128) NOT NULL PRIMARY KEY,
  value VARCHAR(32672)
);

CREATE TABLE users (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  password VARCHAR(128),
  max_allowed_mpaa_rating VARCHAR(32)
);
CREATE UNIQUE INDEX users_name_idx ON users (name);

CREATE TABLE cover_image (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  image_data BLOB(20M),
  mime_type VARCHAR(64),
  width INTEGER,
  height INTEGER,
  image_data_hd BLOB(50M),
  width_hd INTEGER,
  height_hd INTEGER
);

CREATE TABLE repository (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  folder VARCHAR(1024) NOT NULL,
  file_types VARCHAR(64),
  online_metadata_supported SMALLINT DEFAULT 0 NOT NULL,
  last_scanned TIMESTAMP,
  order_number INTEGER DEFAULT 0 NOT NULL,
  use_poller SMALLINT DEFAULT 0 NOT NULL,
  alias VARCHAR(256),
  ignored_file_extensions VARCHAR(1024),
  ignored_folder_names VARCHAR(1024)
);

CREATE TABLE repository_user (
  repository_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL
);

CREATE TABLE folder (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  name VARCHAR(1024) NOT NULL,
  repository_id BIGINT,
  parent_folder_id BIGINT
);
CREATE INDEX folder_repository_idx ON folder (repository_id);

CREATE TABLE series (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  title VARCHAR(256) NOT NULL,
  sort_title VARCHAR(256),
  cover_image_id BIGINT
);

CREATE TABLE music_album (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  title VARCHAR(256) NOT NULL,
  sort_title VARCHAR(256)
);

CREATE TABLE media_item (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  file_type VARCHAR(16) NOT NULL,
  title VARCHAR(256),
  sort_title VARCHAR(256),
  description VARCHAR(32672),
  file_name VARCHAR(1024),
  file_path VARCHAR(2048),
  lc_file_path VARCHAR(2048) GENERATED ALWAYS AS (LOWER(file_path)),
  file_size BIGINT,
  folder_id BIGINT,
  repository_id BIGINT,
  container VARCHAR(32),
  creation_date TIMESTAMP,
  date_added TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  cover_image_id BIGINT,
  dirty SMALLINT DEFAULT 0 NOT NULL,
  number_viewed INTEGER DEFAULT 0 NOT NULL,
  bookmark INTEGER,
  last_viewed_date TIMESTAMP,
  width INTEGER,
  height INTEGER,
  color_depth INTEGER,
  rotation INTEGER,
  subsampling VARCHAR(32),
  duration INTEGER,
  bitrate INTEGER,
  mpaa_rating VARCHAR(32),
  rating DECIMAL(5,2),
  order_number INTEGER,
  season_number INTEGER,
  series_id BIGINT,
  release_year INTEGER,
  audio_tracks VARCHAR(32672),
  vcodec VARCHAR(32),
  vfourcc VARCHAR(6),
  fps VARCHAR(10),
  sar VARCHAR(32),
  content_type VARCHAR(32),
  timestamp_type VARCHAR(32),
  video_stream_index INTEGER,
  h264_profile VARCHAR(32),
  h264_level VARCHAR(256),
  ftyp VARCHAR(32),
  online_identifiers VARCHAR(1024),
  embedded_subtitles VARCHAR(32672),
  open_subtitles_hash VARCHAR(64),
  stack_head_id BIGINT,
  stack_order INTEGER,
  stack_duration INTEGER,
  stack_file_size BIGINT,
  acodec VARCHAR(32),
  technical_info VARCHAR(32672),
  album_id BIGINT,
  track_number INTEGER,
  disc_number INTEGER
);
CREATE INDEX media_item_file_path_idx ON media_item (file_path);
CREATE INDEX media_item_lc_file_path_idx ON media_item (lc_file_path);
CREATE INDEX media_item_folder_idx ON media_item (folder_id);
CREATE INDEX media_item_repository_idx ON media_item (repository_id);
CREATE INDEX media_item_file_type_idx ON media_item (file_type);

CREATE TABLE person (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  name VARCHAR(128) NOT NULL,
  sort_name VARCHAR(128),
  initial VARCHAR(8)
);
CREATE INDEX person_name_idx ON person (name);

CREATE TABLE person_role (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  role_type VARCHAR(32) NOT NULL,
  person_id BIGINT NOT NULL,
  media_item_id BIGINT,
  music_album_id BIGINT
);
CREATE INDEX person_role_person_idx ON person_role (person_id);
CREATE INDEX person_role_media_item_idx ON person_role (media_item_id);

CREATE TABLE genre (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  name VARCHAR(128) NOT NULL
);

CREATE TABLE genre_item (
  genre_id BIGINT NOT NULL,
  media_item_id BIGINT NOT NULL
);
CREATE INDEX genre_item_media_item_idx ON genre_item (media_item_id);

CREATE TABLE playlist (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  file_types VARCHAR(64),
  title VARCHAR(256),
  file_path VARCHAR(2048),
  date_updated TIMESTAMP,
  repository_id BIGINT,
  all_items_found SMALLINT DEFAULT 0 NOT NULL
);

CREATE TABLE playlist_item (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  item_order INTEGER NOT NULL,
  playlist_id BIGINT NOT NULL,
  media_item_id BIGINT NOT NULL
);

CREATE TABLE play_history (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  media_item_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL,
  last_viewed_date TIMESTAMP,
  bookmark INTEGER
);

CREATE TABLE online_repository (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  repo_type VARCHAR(64) NOT NULL,
  file_type VARCHAR(16) NOT NULL,
  url VARCHAR(2048),
  thumbnail_url VARCHAR(2048),
  name VARCHAR(256),
  enabled SMALLINT DEFAULT 1 NOT NULL,
  order_number INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE online_repository_user (
  online_repository_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL
);

CREATE TABLE metadata_descriptor (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  media_item_id BIGINT NOT NULL,
  extractor_type VARCHAR(64) NOT NULL,
  date_updated TIMESTAMP,
  identifier VARCHAR(2048)
);
CREATE INDEX metadata_descriptor_media_item_idx ON metadata_descriptor (media_item_id);

CREATE TABLE metadata_extractor_config (
  id BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  file_type VARCHAR(16) NOT NULL,
  extractor_type VARCHAR(64) NOT NULL,
  priority INTEGER NOT NULL
);

CREATE TABLE renderer (
  uuid VARCHAR(128) NOT NULL PRIMARY KEY,
  ip_address VARCHAR(64),
  name VARCHAR(128),
  profile_id VARCHAR(64),
  manually_added SMALLINT DEFAULT 0 NOT NULL,
  forced_profile SMALLINT DEFAULT 0 NOT NULL,
  enabled SMALLINT DEFAULT 1 NOT NULL,
  user_id BIGINT,
  friendly_name VARCHAR(128)
);

-- folder cover art for videos and music; the embedded extractor always runs first
INSERT INTO metadata_extractor_config (file_type, extractor_type, priority) VALUES ('VIDEO', 'COVER_IMAGE_IN_FOLDER', 2);
INSERT INTO metadata_extractor_config (file_type, extractor_type, priority) VALUES ('AUDIO', 'COVER_IMAGE_IN_FOLDER', 2);

INSERT INTO db_log (script) VALUES ('script-0.1.sql');
