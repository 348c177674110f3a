package org.zensaria.upnp;

/**
 * The device description fields a renderer profile presents to its renderers; extraElements is
 * XML added to the device element as is.
 */
public class DeviceDescription {

	private final String friendlyName;
	private final String modelName;
	private final String modelNumber;
	private final String manufacturer;
	private final String extraElements;

	public DeviceDescription(String friendlyName, String modelName, String modelNumber, String manufacturer, String extraElements) {
		this.friendlyName = friendlyName;
		this.modelName = modelName;
		this.modelNumber = modelNumber;
		this.manufacturer = manufacturer;
		this.extraElements = extraElements;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getExtraElements() {
		return extraElements;
	}
}
