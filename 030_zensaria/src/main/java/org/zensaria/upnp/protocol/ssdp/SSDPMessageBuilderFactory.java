package org.zensaria.upnp.protocol.ssdp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands out the builder of each multicast SSDP message type.
 */
public class SSDPMessageBuilderFactory {

	public enum SSDPMessageType {
		ALIVE, BYEBYE, SEARCH;
	}

	private static final SSDPMessageBuilderFactory instance = new SSDPMessageBuilderFactory();

	public static SSDPMessageBuilderFactory getInstance() {
		return instance;
	}

	public SSDPMessageBuilder getBuilder(SSDPMessageType type) {
		switch (type) {
			case ALIVE:
				return new NotifyMessageBuilder("ssdp:alive");
			case BYEBYE:
				return new NotifyMessageBuilder("ssdp:byebye");
			default:
				return new SearchMessageBuilder();
		}
	}

	/**
	 * NOTIFY messages, one per notification type; alive ones carry the lifetime and location.
	 */
	private static class NotifyMessageBuilder extends SSDPMessageBuilder {
		private final String nts;

		NotifyMessageBuilder(String nts) {
			this.nts = nts;
		}

		@Override
		public List<String> generateSSDPMessages(Integer duration, String searchTarget) {
			List<String> messages = new ArrayList<>();
			boolean alive = nts.equals("ssdp:alive");
			for (String[] nt : getNotificationTypes()) {
				StringBuilder sb = new StringBuilder();
				sb.append("NOTIFY * HTTP/1.1").append(CRLF);
				sb.append("HOST: ").append(SSDPConstants.MULTICAST_HOST).append(CRLF);
				if (alive) {
					sb.append("CACHE-CONTROL: max-age=").append(duration).append(CRLF);
					sb.append("LOCATION: ").append(getLocation()).append(CRLF);
					sb.append("SERVER: ").append(SSDPConstants.SERVER).append(CRLF);
				}
				sb.append("NT: ").append(nt[0]).append(CRLF);
				sb.append("NTS: ").append(nts).append(CRLF);
				sb.append("USN: ").append(nt[1]).append(CRLF);
				sb.append(CRLF);
				messages.add(sb.toString());
			}
			return messages;
		}
	}

	/**
	 * One M-SEARCH for the search target, with duration as MX.
	 */
	private static class SearchMessageBuilder extends SSDPMessageBuilder {
		@Override
		public List<String> generateSSDPMessages(Integer duration, String searchTarget) {
			StringBuilder sb = new StringBuilder();
			sb.append("M-SEARCH * HTTP/1.1").append(CRLF);
			sb.append("HOST: ").append(SSDPConstants.MULTICAST_HOST).append(CRLF);
			sb.append("MAN: \"ssdp:discover\"").append(CRLF);
			sb.append("MX: ").append(duration).append(CRLF);
			sb.append("ST: ").append(searchTarget).append(CRLF);
			sb.append("USER-AGENT: ").append(SSDPConstants.SERVER).append(CRLF);
			sb.append(CRLF);
			return Collections.singletonList(sb.toString());
		}
	}
}
