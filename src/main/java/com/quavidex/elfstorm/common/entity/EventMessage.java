/*
 * Both fields are final and set only in the constructor, so every subscriber reads the same
 * message and object.
 */
package com.quavidex.elfstorm.common.entity;

/**
 * An EventBus message: what happened, and the object it concerns (may be null).
 */
public class EventMessage {

    private final String message;
    private final Object object;

    public EventMessage(String message, Object object) {
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}
