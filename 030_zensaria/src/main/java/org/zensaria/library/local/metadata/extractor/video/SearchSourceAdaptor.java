package org.zensaria.library.local.metadata.extractor.video;

public interface SearchSourceAdaptor {
}
