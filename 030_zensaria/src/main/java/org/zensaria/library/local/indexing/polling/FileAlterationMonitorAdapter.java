package org.zensaria.library.local.indexing.polling;

public class FileAlterationMonitorAdapter {
}
