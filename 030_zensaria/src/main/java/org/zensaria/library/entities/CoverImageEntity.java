package org.zensaria.library.entities;

public interface CoverImageEntity {
}
