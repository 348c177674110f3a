package org.apache.log4j.servyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadUtilTest {

    @Test
    public void debugFlagAndServerListBelongToTheirThread() throws Exception {
        assertFalse(ThreadUtil.getLogDebug());
        ThreadUtil.setLogDebug(true);
        ThreadUtil.setSystemInfo("web1>app2");

        final Object[] seen = new Object[2];
        Thread other = new Thread(() -> {
            seen[0] = ThreadUtil.getLogDebug();
            seen[1] = ThreadUtil.getSystemInfo();
        });
        other.start();
        other.join();
        assertEquals(Boolean.FALSE, seen[0]);
        assertNull(seen[1]);

        assertTrue(ThreadUtil.getLogDebug());
        assertEquals("web1>app2", ThreadUtil.getSystemInfo());
        ThreadUtil.setLogDebug(false);
        assertFalse(ThreadUtil.getLogDebug());
        assertEquals("web1>app2", ThreadUtil.getSystemInfo());
    }
}
