package net.zenvenex.core.event;

import java.util.TimeZone;

import net.zenvenex.core.util.Preconditions;
import net.zenvenex.core.visitor.Visited;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

/**
 * This class represents an event trigger.
 * <p />
 * An event trigger specifies an event that fires according to the trigger expression,
 * evaluated in the given time zone.
 */
public class EventTrigger implements Visited
{
    private final String name;
    private final String triggerExpression;
    private final TimeZone timeZone;
    private final Event event;

    /**
     * All arguments are required; name and expression must also be non-empty, so callers must
     * resolve a default time zone before constructing.
     */
    public EventTrigger(final String name, final String triggerExpression, final TimeZone timeZone, final Event event)
    {
        this.name = Preconditions.checkIsNotNullOrEmpty(name, "name");
        this.triggerExpression = Preconditions.checkIsNotNullOrEmpty(triggerExpression, "triggerExpression");
        this.timeZone = Preconditions.checkNotNull(timeZone, "timeZone");
        this.event = Preconditions.checkNotNull(event, "event");
    }

    /**
     * Accepts the supplied {@link Visitor} visiting this {@link EventTrigger}, i.e. implements the
     * visitor pattern.
     *
     * @param visitor the {@link Visitor}
     */
    @Override
    public void accept(final Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }

    public String getName()
    {
        return name;
    }

    public String getTriggerExpression()
    {
        return triggerExpression;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public Event getEvent()
    {
        return event;
    }
}
