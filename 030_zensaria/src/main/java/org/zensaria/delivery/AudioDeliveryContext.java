package org.zensaria.delivery;

/**
 * Delivery context of a music track.
 */
public class AudioDeliveryContext extends DeliveryContext {

    public AudioDeliveryContext(boolean localContent, String userAgent) {
        super(localContent, userAgent);
    }

    public static AudioDeliveryContext local() {
        return new AudioDeliveryContext(true, null);
    }
}
