/*
 * Checks Event's listener order and replacement, using listeners that record their names in the
 * shared calls list.
 */
package net.zenvenex.core.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.zenvenex.core.visitor.Visitor;

import org.junit.Test;

public class EventTest
{
    private final List<String> calls = new ArrayList<>();

    @Test
    public void listenersRunByDescendingPriorityNewestFirstAndASameNamedListenerReplaces()
    {
        Event event = new Event("e");
        event.addListener(listener("a", 3));
        event.addListener(listener("b", 5));
        // The order is b (priority 5), then c before a, because among equal priorities the
        // later-added listener runs first.
        event.addListener(listener("c", 3));
        event.fire();
        assertEquals(Arrays.asList("b", "c", "a"), calls);

        calls.clear();
        // Re-adding b with priority 1 replaces the old b rather than adding a second one, so b now
        // runs last: c, a, b.
        event.addListener(listener("b", 1));
        event.fire();
        assertEquals(Arrays.asList("c", "a", "b"), calls);
    }

    /**
     * Both handleEvent overloads record the name, so the test holds whichever one fire() calls.
     */
    private EventListener listener(final String name, final int priority)
    {
        return new EventListener(name, priority)
        {
            @Override
            public void handleEvent(final String eventName)
            {
                calls.add(name);
            }

            @Override
            public void handleEvent(final String eventName, final Map<String, String> context)
            {
                calls.add(name);
            }

            @Override
            public void accept(final Visitor visitor)
            {
            }
        };
    }
}
