// Stand-in for the shrunk name of commons-cli's ParseException as 004_speaker calls it.
package org.apache.a.a;

import org.apache.commons.cli.ParseException;

public class l extends ParseException {
    public l(String message) {
        super(message);
    }
}
