// Stand-in for the shrunk name of commons-cli's Options as 004_speaker calls it.
package org.apache.a.a;

import org.apache.commons.cli.Options;

public class k extends Options {
    public k a(String opt, String longOpt, boolean hasArg, String description) {
        addOption(opt, longOpt, hasArg, description);
        return this;
    }
}
