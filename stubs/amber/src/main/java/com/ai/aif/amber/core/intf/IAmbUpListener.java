// Stand-in for the Amber config-centre client's com.ai.aif.amber.core.intf.IAmbUpListener: the
// callback handed the new content of an updated configuration file.
package com.ai.aif.amber.core.intf;

import java.io.InputStream;

public interface IAmbUpListener {
    void reload(InputStream inputStream);
}
