package org.zensaria.library.local.indexing.pipe;

public class FileOperation {
}
