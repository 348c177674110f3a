package org.zensaria.library.metadata;

public class ItemMetadata {
}
