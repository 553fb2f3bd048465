/*
 * Decides whether a recorded event should fire a message trigger. The parse methods turn the
 * string codes of trigger definitions into enum values. Each abstract variant then compares an
 * incoming Event against fields its subclasses fill in: the event name alone, a running count of
 * same-named events, one property value compared as text or as a number, or the key and value of a
 * user-profile update. BaseTrigger holds the id and target type set through init, and every
 * toString prints that id. Only the occurrence variant keeps state between calls, so its result
 * depends on how many matching events the same instance has already seen.
 */
package io.repro.android.message.trigger;

import androidx.annotation.NonNull;

import io.repro.android.DebugLog;
import io.repro.android.ErrorReporter;
import io.repro.android.NumberUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * Trigger describes conditions for a trigger to target.
 */
public interface Trigger extends Serializable {
    /**
     * Checks whether the Event matches the Trigger conditions
     */
    boolean matches(Event event);

    /**
     * TriggerType describes Trigger type.
     */
    enum TriggerType {
        TriggerTypeSingleEvent,
        TriggerTypeEventOccurrence,
        TriggerTypeEventProperty,
        TriggerTypeEventSetUserProfile;

        /**
         * Maps the codes "event", "event_occurrence", "event_property" and "set_user_profile" to
         * constants. Matching is exact and case-sensitive, so any other string, null included,
         * throws IllegalArgumentException instead of falling back to a default.
         */
        public static TriggerType parse(String triggerType) {
            if (triggerType == null) {
                throw new IllegalArgumentException("Not a valid TriggerType: 'null'");
            } else if (triggerType.equals("event")) {
                return TriggerTypeSingleEvent;
            } else if (triggerType.equals("event_occurrence")) {
                return TriggerTypeEventOccurrence;
            } else if (triggerType.equals("event_property")) {
                return TriggerTypeEventProperty;
            } else if (triggerType.equals("set_user_profile")) {
                return TriggerTypeEventSetUserProfile;
            }
            throw new IllegalArgumentException("Not a valid TriggerType: " + triggerType);
        }
    }

    /**
     * TriggerTargetType describes Trigger target type.
     */
    enum TriggerTargetType {
        TriggerTargetTypeUnknown,
        TriggerTargetTypeInAppMessage,
    }

    /**
     * Shared state for all trigger variants. The id and triggerTargetType stay null until init is
     * called, and in that case the toString methods print the id as "null".
     */
    abstract class BaseTrigger implements Trigger {

        protected String id;
        protected TriggerTargetType triggerTargetType;

        public void init(@NonNull TriggerTargetType triggerTargetType, @NonNull String id) {
            this.triggerTargetType = triggerTargetType;
            this.id = id;
        }
    }

    /**
     * SingleEventTrigger describes conditions to show InApp Message with single event occurred.
     */
    abstract class SingleEventTrigger extends BaseTrigger {
        protected String eventName;

        @Override
        public boolean matches(@NonNull Event event) {
            // Matches by name only. eventName must already be set, because equals on a null
            // eventName throws NullPointerException, while a null event name simply fails to
            // match.
            return this.eventName.equals(event.getName());
        }

        @NonNull @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "TriggerType::SingleEvent:\n    id: %s\n    event_name: %s",
                    id, eventName);
        }
    }

    /**
     * EventOccurrenceTrigger describes conditions to show InApp Message with events occurred a specific number of times.
     */
    abstract class EventOccurrenceTrigger extends BaseTrigger {

        protected String eventName;
        protected long occurrence;
        protected OccurrenceOperator comparisonOperator;

        /**
         * OccurrenceOperator describes operator for EventOccurrenceTrigger comparison
         */
        public enum OccurrenceOperator {
            Equal;

            /**
             * Only "equals" is accepted; null or any other code throws IllegalArgumentException.
             */
            public static OccurrenceOperator parse(String operator) {
                if (operator == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                } else if (operator.equals("equals")) {
                    return Equal;
                }
                throw new IllegalArgumentException("Not a valid ComparisonOperator: " + operator);
            }
        }

        /**
         * Number of name-matched events this instance has seen. It starts at 0 and is never reset
         * here, and as a non-transient field it is serialized along with the trigger.
         */
        private long count = 0;

        @Override
        public boolean matches(@NonNull Event event) {
            boolean nameMatched = this.eventName.equals(event.getName());
            if (!nameMatched) {
                return false;
            }
            DebugLog.verbose(String.format(
                    Locale.US,
                    "Advance Trigger state (occurrence) from %d -> %d with limit %d",
                    count, count + 1, occurrence));
            // The count advances on every name match, even when the result is false, so the
            // trigger fires on exactly one event. With occurrence 3 the calls return false, false,
            // true, and then false from the fourth match on, because count passes 3 and never
            // equals it again.
            count += 1;
            // Equal is the only operator, so this guard rejects only a null comparisonOperator,
            // and it does so after the count has already advanced.
            if (comparisonOperator != OccurrenceOperator.Equal) {
                return false;
            }
            return count == occurrence;
        }

        @NonNull @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "TriggerType::EventOccurrence:\n    id: %s\n    event_name: %s\n    occurrence: %d\n    cmp_op: %s",
                    id, eventName, occurrence, comparisonOperator.name());
        }
    }

    /**
     * EventPropertyTrigger describes conditions to show InApp Message if event with specific properties occurs.
     */
    abstract class EventPropertyTrigger extends BaseTrigger {

        protected String eventName;
        protected String propertyName;
        protected String propertyValue;
        protected PropertyOperator comparisonOperator;

        /**
         * PropertyOperator describes comparison in EventPropertyTrigger execution.
         */
        public enum PropertyOperator {
            Equal,
            NotEqual,
            MoreThanOrEqual,
            LessThanOrEqual,
            Contains;

            /**
             * Same scheme: the five codes map one to one to the constants, and anything else, null
             * included, throws.
             */
            public static PropertyOperator parse(String operator) {
                if (operator == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                } else if (operator.equals("equals")) {
                    return Equal;
                } else if (operator.equals("does_not_equal")) {
                    return NotEqual;
                } else if (operator.equals("more_than_or_equal")) {
                    return MoreThanOrEqual;
                } else if (operator.equals("less_than_or_equal")) {
                    return LessThanOrEqual;
                } else if (operator.equals("contains")) {
                    return Contains;
                }
                throw new IllegalArgumentException("Not a valid ComparisonOperator: " + operator);
            }
        }

        private boolean compareAsNumber(@NonNull Object eventPropertyValue) {
            Double doubleValue = NumberUtils.toDouble(eventPropertyValue);
            Double doubleTriggerValue = NumberUtils.toDouble(propertyValue);
            if (!NumberUtils.isValid(doubleValue) || !NumberUtils.isValid(doubleTriggerValue)) {
                DebugLog.debug(String.format(
                        Locale.US,
                        "event property value or trigger value were not converted to valid Double for TriggerEventProperty, event property: %s, trigger value: %s",
                        eventPropertyValue, propertyValue));
                return false;
            }
            DebugLog.debug(String.format(
                    Locale.US,
                    "Compare as DOUBLE type %.3f with %.3f via operator %s",
                    doubleValue, doubleTriggerValue, comparisonOperator.name()));
            int compared = doubleValue.compareTo(doubleTriggerValue);
            switch (comparisonOperator) {
                case Equal:
                    return compared == 0;
                case NotEqual:
                    return compared != 0;
                case MoreThanOrEqual:
                    return compared >= 0;
                case LessThanOrEqual:
                    return compared <= 0;
                default:
                    return false;
            }
        }

        /**
         * Numbers are turned into text with String.valueOf, so a Double 1.0 becomes "1.0" and
         * Contains with "1" or ".0" matches it. MoreThanOrEqual and LessThanOrEqual fall through
         * to false here, because matches sends them to the numeric path instead.
         */
        private boolean compareAsString(@NonNull Object eventPropertyValue) {
            String stringValue;
            if (eventPropertyValue instanceof String) {
                stringValue = (String) eventPropertyValue;
            } else if (eventPropertyValue instanceof Number) {
                stringValue = String.valueOf(eventPropertyValue);
            } else {
                ErrorReporter.report("Event Property Value must be either String or Number class. It was: " + eventPropertyValue);
                return false;
            }

            DebugLog.debug(String.format(
                    Locale.US,
                    "Compare as STRING type %s with %s via operator %s",
                    stringValue, propertyValue, comparisonOperator.name()));
            switch (comparisonOperator) {
                case Equal:
                    return stringValue.equals(propertyValue);
                case NotEqual:
                    return !stringValue.equals(propertyValue);
                case Contains:
                    return stringValue.contains(propertyValue);
                default:
                    return false;
            }
        }

        @Override
        public boolean matches(@NonNull Event event) {
            if (!this.eventName.equals(event.getName())) {
                return false;
            }
            // The regular properties are searched first and the extra properties only when that
            // lookup yields null, so a key present in both maps takes the regular value.
            // getProperties() must not return null.
            Object eventPropertyValue = event.getProperties().get(this.propertyName);
            if (eventPropertyValue == null && event.getExtraProperties() != null) {
                eventPropertyValue = event.getExtraProperties().get(this.propertyName);
            }
            // A property missing from both maps counts as differing from any value, so only
            // NotEqual matches and every other operator returns false.
            if (eventPropertyValue == null) {
                return comparisonOperator == PropertyOperator.NotEqual;
            }
            // The operator decides the comparison type. Ordering operators on a String value parse
            // it as a number, so "10" ranks above "9", and Contains on a Number compares its text.
            // All other cases keep the value's own type.
            if (eventPropertyValue instanceof String) {
                if (comparisonOperator == PropertyOperator.MoreThanOrEqual || comparisonOperator == PropertyOperator.LessThanOrEqual) {
                    return compareAsNumber(eventPropertyValue);
                }
                return compareAsString(eventPropertyValue);
            } else if (eventPropertyValue instanceof Number) {
                if (comparisonOperator == PropertyOperator.Contains) {
                    return compareAsString(eventPropertyValue);
                }
                return compareAsNumber(eventPropertyValue);
            }

            // Values of any other type, such as Boolean, never match under any operator.
            DebugLog.warning(String.format(
                    Locale.US, "Event property values must be either String or Number subclass. Was: %s",
                    eventPropertyValue.getClass().getSimpleName()));
            return false;
        }

        @NonNull @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "TriggerType::EventProperty:\n    id: %s\n    event_name: %s\n    property_name: %s\n    property_value: %s\n   cmp_op: %s",
                    id, eventName, propertyName, propertyValue, comparisonOperator.name());
        }
    }

    /**
     * SetUserProfileTrigger describes conditions to show InApp Message if SetUserProfile event occurs
     *
     * @see Event.EventType#EventTypeInternalSetUserProfile
     */
    abstract class SetUserProfileTrigger extends BaseTrigger {

        protected String key;
        protected String value;

        @Override
        public boolean matches(@NonNull Event event) {
            // Only internal set-user-profile events are considered. Their properties must carry
            // "key", "type" and "value", and a missing one is reported as an error rather than
            // treated as a plain mismatch.
            if (event.getType() != Event.EventType.EventTypeInternalSetUserProfile) {
                return false;
            }
            Object eventKey = event.getProperties().get("key");
            Object eventValueType = event.getProperties().get("type");
            Object eventValue = event.getProperties().get("value");

            if (eventKey == null || eventValueType == null || eventValue == null) {
                ErrorReporter.report("SetUserProfile event properties must contain keys: 'key', 'type' and 'value'. But was: " + event.getProperties());
                return false;
            }
            if (!(eventKey instanceof String)) {
                ErrorReporter.report("SetUserProfileEvent'key must be String. But was: " + eventKey);
                return false;
            }
            // equals is called on the trigger's key, so key must be set before matching. A
            // different key is an ordinary mismatch and is not reported.
            if (!key.equals(eventKey)) {
                return false;
            }

            // parse and compare values
            if (!(eventValueType instanceof String)) {
                ErrorReporter.report("SetUserProfileEvent'property must be String. But was: " + eventValueType);
                return false;
            }
            String valueType = (String) eventValueType;

            boolean compared;
            // A "string" type needs a String value and is compared by exact, case-sensitive
            // equality. A "string" type with a non-String value skips to the final branch and
            // fails there.
            if (valueType.equals("string") && eventValue instanceof String) {
                compared = value.equals(eventValue);
                DebugLog.debug(String.format(
                        Locale.US,
                        "Will compare: %s == %s Results: %s",
                        eventValue, value, compared ? "TRUE" : "FALSE"));
            } else if (valueType.equals("int") || valueType.equals("decimal")) {
                // For "int" and "decimal" both sides become doubles, so an event value 5 with type
                // "int" matches a trigger value "5.0". compareTo then requires exact equality,
                // with no tolerance.
                Double doubleValue = NumberUtils.toDouble(eventValue);
                Double doubleTriggerValue = NumberUtils.toDouble(value);
                if (!NumberUtils.isValid(doubleValue) || !NumberUtils.isValid(doubleTriggerValue)) {
                    DebugLog.debug(String.format(
                            Locale.US,
                            "SetUserProfile event property value or trigger value were not converted to valid Double, event property: %s, trigger value: %s",
                            eventValue, value));
                    return false;
                }

                compared = doubleValue.compareTo(doubleTriggerValue) == 0;
                DebugLog.debug(String.format(
                        Locale.US,
                        "Will compare: %s == %s Results: %s",
                        eventValue, value, compared ? "TRUE" : "FALSE"));
            } else {
                // Any other type name ends here; value.getClass() requires a non-null trigger
                // value.
                DebugLog.error(String.format(
                        Locale.US,
                        "Failed to compare '%s'::(%s) == '%s'::(%s) (PropType was: '%s')",
                        value, value.getClass().getSimpleName(), eventValue, eventValue.getClass().getSimpleName(), valueType));
                return false;
            }
            return compared;
        }

        @NonNull @Override
        public String toString() {
            return String.format(
                    Locale.US,
                    "TriggerType::SetUserProfile:\n    id: %s\n    key: %s\n    value: %s",
                    id, key, value);
        }
    }
}
