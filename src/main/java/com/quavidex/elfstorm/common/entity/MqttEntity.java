/*
 * Gson fills items from the JSON key items; T is the product-specific entity the caller picks when
 * parsing.
 */
package com.quavidex.elfstorm.common.entity;

/**
 * A property report pushed over the downstream channel: the device's changed properties, parsed
 * into the entity of its product.
 */
public class MqttEntity<T> {

    private T items;

    public T getItems() {
        return items;
    }
}
