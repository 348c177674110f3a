// Stand-in for the shrunk name of a commons-cli parser as 004_speaker calls it; hands on to DefaultParser.
package org.apache.a.a;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.ParseException;

public class d implements c {
    public b a(k options, String[] arguments) throws l {
        try {
            return new b(new DefaultParser().parse(options, arguments));
        } catch (ParseException ex) {
            throw new l(ex.getMessage());
        }
    }
}
