/*
 * Adapts a Script to the EventListener contract: each event is handled by calling the script's
 * onEvent function with the event name, the context of that occurrence and the parameters fixed at
 * construction. Script failures are rethrown as EventListenerException, and visitors are handed
 * this listener itself.
 */
package net.zenvenex.core.event;

import com.google.common.collect.Maps;

import java.util.Map;

import net.zenvenex.core.script.Script;
import net.zenvenex.core.script.ScriptException;
import net.zenvenex.core.util.Preconditions;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation of {@link EventListener} delegates event handling to a {@link Script}.
 */
public class ScriptedEventListener extends EventListener
{
    private static final Logger LOG = LoggerFactory.getLogger(ScriptedEventListener.class);

    /**
     * The script function called for every event, whatever the event's name.
     */
    private static final String EVENT_HANDLING_FUNCTION_NAME = "onEvent";

    private final String name;
    private final Script script;
    private final Map<String, String> scriptParameters;

    public ScriptedEventListener(
            final String name,
            final Script script,
            final Map<String, String> scriptParameters,
            final int priority)
    {
        super(name, priority);
        // The superclass already checks the name; this copy feeds the log and error messages.
        this.name = Preconditions.checkIsNotNullOrEmpty(name, "name");
        this.script = Preconditions.checkNotNull(script, "script");
        this.scriptParameters = Preconditions.checkNotNull(scriptParameters, "scriptParameters");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(final String eventName)
    {
        // Passes an empty map so the script always receives a non-null context.
        handleEvent(eventName, Maps.newHashMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(final String eventName, final Map<String, String> context)
    {
        LOG.debug("Received event [{}] in handler [{}].", eventName, name);
        try
        {
            // Arguments go in the order event name, context of this occurrence, then the
            // parameters fixed at construction.
            script.invokeFunction(EVENT_HANDLING_FUNCTION_NAME, eventName, context, scriptParameters);
        }
        catch (ScriptException scriptEx)
        {
            // The message names the handler so the failing listener can be identified, and the
            // script error is kept as the cause.
            throw new EventListenerException("Error when processing event in handler: [" + name + "].", scriptEx);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(final Visitor visitor) throws VisitorException
    {
        visitor.visit(this);
    }
}
