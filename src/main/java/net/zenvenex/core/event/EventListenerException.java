package net.zenvenex.core.event;

import net.zenvenex.core.ZenveNexException;

/**
 * Signals a problem raised during the execution of an {@link EventListener}.
 */
public class EventListenerException extends ZenveNexException
{
    /**
     * Unchecked, as raised from handleEvent, which declares no exceptions.
     */
    private static final long serialVersionUID = 8838621603553916803L;

    public EventListenerException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
