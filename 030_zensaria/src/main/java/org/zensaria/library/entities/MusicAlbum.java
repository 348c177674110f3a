package org.zensaria.library.entities;

public class MusicAlbum {
}
