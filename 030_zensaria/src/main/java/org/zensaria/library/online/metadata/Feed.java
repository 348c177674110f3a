package org.zensaria.library.online.metadata;

public class Feed {
}
