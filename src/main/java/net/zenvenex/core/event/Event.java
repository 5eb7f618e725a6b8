package net.zenvenex.core.event;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenvenex.core.util.Preconditions;
import net.zenvenex.core.visitor.Visited;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

/**
 * Represents a single ZenveNex event.
 * <p />
 * Contains the list of all {@link EventListener}s that are interested in the event, and the set of all
 * {@link EventTrigger}s that initiate this event.
 */
public class Event implements Visited
{
    private final String name;
    private final List<EventListener> listeners = Lists.newArrayList();
    /**
     * Triggers are kept in a hash set, so visiting them follows no set order.
     */
    private final Set<EventTrigger> triggers = Sets.newHashSet();

    public Event(final String name)
    {
        this.name = Preconditions.checkIsNotNullOrEmpty(name, "name");
    }

    public String getName()
    {
        return name;
    }

    /**
     * Fire this event without a context. This will call all registered {@link EventListener}s in order
     * of priority, by calling
     * {@link net.zenvenex.core.event.EventListener#handleEvent(String)}.
     */
    public void fire()
    {
        // Listeners run one after another on the caller's thread; an exception from a synchronous
        // listener stops the rest.
        for (EventListener listener : listeners)
        {
            listener.handleEvent(name);
        }
    }

    /**
     * Fire this event with the specified context object. This will call all registered
     * {@link EventListener}s in order of priority, by calling
     * {@link net.zenvenex.core.event.EventListener#handleEvent(String, java.util.Map)}.
     *
     * @param context a (possibly empty) context object.
     */
    public void fire(final Map<String, String> context)
    {
        for (EventListener listener : listeners)
        {
            listener.handleEvent(name, context);
        }
    }

    /**
     * Adds the supplied {@link EventListener} to this event.
     *
     * @param listener an {@link EventListener} interested in this event.
     */
    public void addListener(final EventListener listener)
    {
        // Equality is by name, so a listener with the same name replaces the existing one rather
        // than being added twice.
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
        // Keeps the list in descending priority. The new listener goes before the first entry
        // whose priority is lower or equal, so among equal priorities the most recently added runs
        // first. For example, with priorities [5, 3], adding 3 gives [5, 3(new), 3].
        for (int i = 0; i <= listeners.size(); i++)
        {
            if (i == listeners.size() || listeners.get(i).getPriority() <= listener.getPriority())
            {
                listeners.add(i, listener);
                break;
            }
        }
    }

    /**
     * Adds the supplied {@link EventTrigger} to this event.
     *
     * @param trigger an {@link EventTrigger} that trigger this event.
     */
    public void addTrigger(final EventTrigger trigger)
    {
        triggers.add(trigger);
    }

    /**
     * Accepts the supplied {@link Visitor} then delegates to all {@link EventListener}s and
     * {@link EventTrigger}s. This method implements the visitor pattern.
     *
     * @param visitor the {@link Visitor}
     */
    @Override
    public void accept(final Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
        for (EventListener listener : listeners)
        {
            listener.accept(visitor);
        }
        for (EventTrigger trigger : triggers)
        {
            trigger.accept(visitor);
        }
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
        if (!(object instanceof Event))
        {
            return false;
        }
        Event other = (Event)object;
        // Events are identified by name alone.
        return Objects.equal(name, other.name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode()
    {
        return Objects.hashCode(name);
    }
}
