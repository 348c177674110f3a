package org.zensaria.library.search;

public abstract class AbstractSearchMetadata {
}
