package org.zensaria.upnp.protocol.ssdp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the unicast answers to an M-SEARCH: for "ssdp:all" one per notification type, otherwise
 * one for the notification type that equals the search target, or none.
 */
public class SearchResponseMessageBuilder extends SSDPMessageBuilder {

	@Override
	public List<String> generateSSDPMessages(Integer duration, String searchTarget) {
		List<String> messages = new ArrayList<>();
		if (searchTarget == null) {
			return messages;
		}
		String st = searchTarget.trim();
		for (String[] nt : getNotificationTypes()) {
			if (st.equals(SSDPConstants.SSDP_ALL) || st.equalsIgnoreCase(nt[0])) {
				messages.add(buildMessage(duration, nt[0], nt[1]));
			}
		}
		return messages;
	}

	private String buildMessage(Integer duration, String st, String usn) {
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 200 OK").append(CRLF);
		sb.append("CACHE-CONTROL: max-age=").append(duration).append(CRLF);
		sb.append("DATE: ").append(df.format(new Date())).append(CRLF);
		sb.append("EXT:").append(CRLF);
		sb.append("LOCATION: ").append(getLocation()).append(CRLF);
		sb.append("SERVER: ").append(SSDPConstants.SERVER).append(CRLF);
		sb.append("ST: ").append(st).append(CRLF);
		sb.append("USN: ").append(usn).append(CRLF);
		sb.append("Content-Length: 0").append(CRLF);
		sb.append(CRLF);
		return sb.toString();
	}
}
