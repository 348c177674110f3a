// Stand-in for the shrunk name of commons-cli's CommandLine as 004_speaker calls it.
package org.apache.a.a;

import org.apache.commons.cli.CommandLine;

public class b {
    private final CommandLine line;

    b(CommandLine line) {
        this.line = line;
    }

    public boolean a(String opt) {
        return line.hasOption(opt);
    }

    public String b(String opt) {
        return line.getOptionValue(opt);
    }
}
