package org.zensaria.library.local.service;

public class DynamicEntityRetriever {
}
