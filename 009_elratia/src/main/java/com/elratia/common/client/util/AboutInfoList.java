package com.elratia.common.client.util;

import java.util.ArrayList;

/**
 * A product's About information, in display order.
 */
public class AboutInfoList extends ArrayList<AboutInfo> {
    private static final long serialVersionUID = 1L;
}
