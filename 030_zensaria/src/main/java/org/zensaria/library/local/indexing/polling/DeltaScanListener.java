package org.zensaria.library.local.indexing.polling;

public interface DeltaScanListener {
}
