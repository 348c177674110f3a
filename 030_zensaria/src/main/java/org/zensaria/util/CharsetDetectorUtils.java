package org.zensaria.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * Utils for charset conversions
 */
public class CharsetDetectorUtils {

	/**
	 * Re-encodes text only when a target is given and differs from originalEncoding. A UTF-8
	 * result always starts with a BOM. Any other case returns the input bytes unchanged.
	 */
	public static byte[] convert(byte[] originalText, Charset originalEncoding, Optional<Charset> targetEncodingOpt) throws IOException {
		if (targetEncodingOpt.isPresent() && !targetEncodingOpt.get().equals(originalEncoding)) {
			Charset targetEncoding = targetEncodingOpt.get();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(originalText), originalEncoding));
					ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
				// The BOM is written before the copy so that it leads the output.
				if (targetEncoding.equals(StandardCharsets.UTF_8)) {
					bos.write(ByteOrderMark.UTF_8.getBytes());
				}
				IOUtils.copy(br, bos, targetEncoding);
				return bos.toByteArray();
			}
		} else if (originalEncoding.equals(StandardCharsets.UTF_8) && targetEncodingOpt.map(charset -> charset.equals(StandardCharsets.UTF_8)).orElse(true)) {
			// Arrays.copyOf pads input shorter than 3 bytes with zeros, so such input never
			// matches and gets a BOM prepended.
			if (ArrayUtils.isEquals(Arrays.copyOf(originalText, 3), ByteOrderMark.UTF_8.getBytes())) {
				return originalText;
			} else {
				return ArrayUtils.addAll(ByteOrderMark.UTF_8.getBytes(), originalText);
			}
		}
		return originalText;
	}

	/**
	 * Detect charset based on the provided sample text
	 * @param text sample text
	 * @return detected charset
	 * @throws UnsupportedCharsetException when unsupported charset is detected
	 * @throws IllegalCharsetNameException when non-existent charset name is detected
	 */
	public static Charset detect(byte[] text) throws IllegalCharsetNameException, UnsupportedCharsetException {
		CharsetDetector detector = new CharsetDetector();
        detector.setText(text);
        CharsetMatch match = detector.detect();
        if (match != null) {
        	// strip a trailing "-I" from the detected name so that it resolves to a known charset
			return Charset.forName(match.getName().replaceFirst("-I$", ""));
		}
        // No match from the detector gives null, not a default charset.
        return null;
	}
}
