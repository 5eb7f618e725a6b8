package net.zenvenex.core.event;

import com.google.common.base.Objects;

import java.util.Map;

import net.zenvenex.core.util.Preconditions;
import net.zenvenex.core.visitor.Visited;

/**
 * This class represents the most general listener for a ZenveNex event.
 * <p />
 * A listener must always have a <i>name</i> that uniquely identifies it, and a <i>priority</i>,
 * which is used by ZenveNex to determine the order in which a list of
 * {@link EventListener}s should be notified, when an event is fired.
 */
public abstract class EventListener implements Visited
{
    private final String name;
    private final int priority;

    public EventListener(final String name, final int priority)
    {
        this.name = Preconditions.checkIsNotNullOrEmpty(name, "name");
        this.priority = priority;
    }

    String getName()
    {
        return name;
    }

    int getPriority()
    {
        return priority;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof EventListener))
        {
            return false;
        }
        EventListener other = (EventListener)object;
        // Identity is the name alone, so listeners with different priorities but the same name are
        // equal.
        return Objects.equal(name, other.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode()
    {
        return Objects.hashCode(name);
    }

    /**
     * Handle the event when one does not require a context.
     *
     * @param eventName the name of the event this listener is receiving.
     */
    public abstract void handleEvent(String eventName);

    /**
     * Handle the event when one has a specific context.
     *
     * @param eventName the name of the event this listener is receiving.
     * @param context the context of this event occurrence.
     */
    public abstract void handleEvent(String eventName, Map<String, String> context);
}
