package org.zensaria.delivery;

/**
 * Told when a client's delivery has ended.
 */
public interface DeliveryListener {

    void deliveryComplete(Client client);
}
