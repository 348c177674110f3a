package org.zensaria.library.online;

public class WebResourceItem {
}
