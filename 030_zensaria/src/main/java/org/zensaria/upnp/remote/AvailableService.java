/*
 * Holds one service's id, type, base URL and control URL as a fixed value, with equality and
 * hashing built from the id, type and control URL.
 */
package org.zensaria.upnp.remote;

public class AvailableService {

	private final String serviceId;
	private final String serviceType;
	private final String controlUrl;
	private final String baseUrl;

	/**
	 * Takes the base URL before the control URL, the reverse of the field order, so callers must
	 * pass them in this sequence.
	 */
	public AvailableService(String serviceId, String serviceType, String baseUrl, String controlUrl) {
		this.serviceId = serviceId;
		this.serviceType = serviceType;
		this.controlUrl = controlUrl;
		this.baseUrl = baseUrl;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getControlUrl() {
		return controlUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AvailableService that = (AvailableService) o;

		// The base URL is left out here and in hashCode, so two entries that differ only in base
		// URL are equal; the compared fields must be non-null, or this throws
		// NullPointerException.
		if (!serviceId.equals(that.serviceId)) {
			return false;
		}
		if (!serviceType.equals(that.serviceType)) {
			return false;
		}
		return controlUrl.equals(that.controlUrl);
	}

	@Override
	public int hashCode() {
		int result = serviceId.hashCode();
		result = 31 * result + serviceType.hashCode();
		result = 31 * result + controlUrl.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "AvailableService{" + "serviceId='" + serviceId + '\'' + ", serviceType='" + serviceType + '\''
				+ ", controlUrl='" + controlUrl + '\'' + ", baseUrl='" + baseUrl + '\'' + '}';
	}
}
