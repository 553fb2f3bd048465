/*
 * Checks how each trigger kind matches events: a single named event, an event's nth occurrence, a
 * compared event property, and a set-user-profile value. It also checks the parsing of trigger and
 * operator names. Triggers are built as anonymous subclasses that fill their fields in an
 * initializer block. Events are built as custom events from key and value pairs, or as internal
 * profile events with key, type and value properties.
 */
package io.repro.android.message.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.repro.android.message.trigger.Event.EventType;
import io.repro.android.message.trigger.Trigger.EventOccurrenceTrigger.OccurrenceOperator;
import io.repro.android.message.trigger.Trigger.EventPropertyTrigger.PropertyOperator;
import io.repro.android.message.trigger.Trigger.TriggerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class TriggerTest {

    private static Event event(String name, Object... keysAndValues) {
        Map<String, Object> properties = new HashMap<>();
        // Arguments come in key and value pairs; keys must be strings, and an odd count throws at
        // i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // No extra properties here; the last property test passes them to fill in a missing one.
        return new Event(name, properties, null, EventType.EventTypeCustom);
    }

    private static Trigger property(String operator, String value) {
        return new Trigger.EventPropertyTrigger() {
            {
                eventName = "buy";
                propertyName = "price";
                propertyValue = value;
                // The name is parsed as the trigger is built, so an unknown name throws here.
                comparisonOperator = PropertyOperator.parse(operator);
            }
        };
    }

    private static Trigger profile(String profileKey, String profileValue) {
        return new Trigger.SetUserProfileTrigger() {
            {
                key = profileKey;
                value = profileValue;
            }
        };
    }

    private static Event profileEvent(Object key, Object type, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("key", key);
        properties.put("type", type);
        properties.put("value", value);
        // The name any shows that profile triggers judge by event type and properties, not by
        // name.
        return new Event("any", properties, null, EventType.EventTypeInternalSetUserProfile);
    }

    @Test
    public void eachTriggerTypeMatchesItsEvents() {
        Trigger single = new Trigger.SingleEventTrigger() {
            {
                eventName = "open";
            }
        };
        assertTrue(single.matches(event("open", "any", 1)));
        assertFalse(single.matches(event("close")));

        Trigger third = new Trigger.EventOccurrenceTrigger() {
            {
                eventName = "open";
                occurrence = 3;
                comparisonOperator = OccurrenceOperator.parse("equals");
            }
        };
        // The trigger keeps its own count of open events: the third open, the fifth event, gives
        // Y, and the fourth open no longer equals 3, giving nnnYn.
        String seen = "";
        for (String name : new String[]{"open", "close", "open", "open", "open"}) {
            seen += third.matches(event(name)) ? "Y" : "n";
        }
        assertEquals("nnnYn", seen);

        // 120 is at least 100; 80 is not.
        assertTrue(property("more_than_or_equal", "100").matches(event("buy", "price", 120)));
        assertFalse(property("more_than_or_equal", "100").matches(event("buy", "price", 80)));
        assertTrue(profile("level", "10").matches(profileEvent("level", "int", 10)));
        assertFalse(profile("level", "10").matches(profileEvent("level", "int", 11)));
    }

    @Test
    public void operatorNamesParseOrAreRefused() {
        assertEquals("TriggerTypeSingleEvent TriggerTypeEventOccurrence TriggerTypeEventProperty TriggerTypeEventSetUserProfile",
                TriggerType.parse("event") + " " + TriggerType.parse("event_occurrence") + " "
                        + TriggerType.parse("event_property") + " " + TriggerType.parse("set_user_profile"));
        assertEquals("Equal NotEqual MoreThanOrEqual LessThanOrEqual Contains", PropertyOperator.parse("equals") + " "
                + PropertyOperator.parse("does_not_equal") + " " + PropertyOperator.parse("more_than_or_equal") + " "
                + PropertyOperator.parse("less_than_or_equal") + " " + PropertyOperator.parse("contains"));
        for (Function<String, ?> parse : java.util.List.<Function<String, ?>>of(TriggerType::parse,
                OccurrenceOperator::parse, PropertyOperator::parse)) {
            // null, a wrong case and an unknown name are each refused by all three parsers.
            for (String name : new String[]{null, "Equals", "less_than"}) {
                try {
                    parse.apply(name);
                    fail(name);
                } catch (IllegalArgumentException expected) {
                }
            }
        }
    }

    @Test
    public void propertyOperatorsCompareTextOrNumbers() {
        // The text 1.0 differs from 1, but the number 1.0 equals it.
        assertFalse(property("equals", "1").matches(event("buy", "price", "1.0")));
        assertTrue(property("equals", "1").matches(event("buy", "price", 1.0)));
        assertTrue(property("does_not_equal", "1").matches(event("buy", "price", "1.0")));
        // contains looks at the number's text, so 120 holds 12.
        assertTrue(property("contains", "12").matches(event("buy", "price", 120)));
        // A leading space still parses as 99.5, which is at most 100; cheap is not a number and
        // fails.
        assertTrue(property("less_than_or_equal", "100").matches(event("buy", "price", " 99.5")));
        assertFalse(property("less_than_or_equal", "100").matches(event("buy", "price", "cheap")));
        // The boolean true does not equal the text true.
        assertFalse(property("equals", "true").matches(event("buy", "price", true)));
        assertFalse(property("equals", "1").matches(event("sell", "price", 1)));
        // A missing property only satisfies does_not_equal; extra properties fill in missing ones.
        assertTrue(property("does_not_equal", "1").matches(event("buy")));
        // Unlike does_not_equal, contains with an empty value still fails on a missing property.
        assertFalse(property("contains", "").matches(event("buy")));
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", 5);
        assertTrue(property("equals", "5").matches(new Event("buy", new HashMap<>(), extra, EventType.EventTypeCustom)));
    }

    @Test
    public void profileTriggersNeedTheProfileEventAndItsKeyTypeAndValue() {
        // The same properties on a custom event fail, because only the internal profile event
        // counts.
        assertFalse(profile("level", "10").matches(event("any", "key", "level", "type", "int", "value", 10)));
        assertFalse(profile("level", "10").matches(profileEvent("level", "int", null)));
        assertFalse(profile("level", "10").matches(profileEvent("rank", "int", 10)));
        // The key must be the string level, so 7 fails.
        assertFalse(profile("level", "10").matches(profileEvent(7, "int", 10)));
        // Decimal values compare as numbers, so 2.50 matches 2.5; strings compare exactly, case
        // included.
        assertTrue(profile("level", "2.50").matches(profileEvent("level", "decimal", "2.5")));
        assertTrue(profile("name", "Ann").matches(profileEvent("name", "string", "Ann")));
        assertFalse(profile("name", "Ann").matches(profileEvent("name", "string", "ann")));
        // A string type needs a text value, so the number 10 fails, and the date type does not
        // match Ann.
        assertFalse(profile("name", "10").matches(profileEvent("name", "string", 10)));
        assertFalse(profile("name", "Ann").matches(profileEvent("name", "date", "Ann")));
    }
}
