// Stand-in for the STAR tool's object pool (hk.ust.cse.Star.Object.ObjectPool) that 024_log4j's
// StarTest2_1 loads its LoggingEvent from: loadObject(key) reads the object stored under that key
// from this module's resources, kept as XStream XML.
package hk.ust.cse.Star.Object;

import java.io.IOException;
import java.io.InputStream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

public final class ObjectPool {

    private ObjectPool() {
    }

    public static Object loadObject(String key) throws IOException {
        try (InputStream in = ObjectPool.class.getClassLoader().getResourceAsStream(key)) {
            if (in == null) {
                throw new IOException("No pooled object under " + key);
            }
            XStream xstream = new XStream();
            // The pool reads only the objects shipped in its own resources.
            xstream.addPermission(AnyTypePermission.ANY);
            return xstream.fromXML(in);
        }
    }
}
