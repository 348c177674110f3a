package org.zensaria.library.metadata;

public abstract class AbstractLibraryCheckerWorker {
}
