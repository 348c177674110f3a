package org.zensaria.library.online;

public interface OnlineCacheDecorator {
}
