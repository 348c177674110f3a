// Stand-in for the shrunk name of commons-cli's HelpFormatter as 004_speaker calls it.
package org.apache.a.a;

import org.apache.commons.cli.HelpFormatter;

public class e extends HelpFormatter {
    public void a(String cmdLineSyntax, String header, k options, String footer) {
        printHelp(cmdLineSyntax, header, options, footer);
    }
}
