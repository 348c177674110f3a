// Stand-in for the valvadex agent's valvadex.util.HashUtil: a name's hash, used as a cache key.
package valvadex.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class HashUtil {
	private HashUtil() {
	}

	public static int hash(String s) {
		CRC32 crc = new CRC32();
		crc.update(s.getBytes(StandardCharsets.UTF_8));
		return (int) crc.getValue();
	}
}
