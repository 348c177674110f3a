package org.zensaria.library.online.metadata;

public interface NamedOnlineResource {
}
