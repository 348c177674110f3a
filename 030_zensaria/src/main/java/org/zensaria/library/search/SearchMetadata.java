package org.zensaria.library.search;

public interface SearchMetadata {
}
