/*
 * Immutable holder of an event's name, its properties, extra properties and type, with custom
 * events and internal user-profile updates as the two types. The constructor stores the maps it is
 * given, so the getters return those same map objects and any later change to them shows through.
 */
package io.repro.android.message.trigger;

import java.util.Map;

/**
 * An event that triggers are matched against.
 */
public class Event {
    public enum EventType {
        EventTypeCustom,
        EventTypeInternalSetUserProfile
    }

    private final String name;
    private final Map<String, Object> properties;
    private final Map<String, Object> extraProperties;
    private final EventType type;

    public Event(String name, Map<String, Object> properties, Map<String, Object> extraProperties, EventType type) {
        this.name = name;
        this.properties = properties;
        this.extraProperties = extraProperties;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<String, Object> getExtraProperties() {
        return extraProperties;
    }

    public EventType getType() {
        return type;
    }
}
