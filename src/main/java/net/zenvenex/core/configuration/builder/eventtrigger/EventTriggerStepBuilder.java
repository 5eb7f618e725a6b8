package net.zenvenex.core.configuration.builder.eventtrigger;

import java.util.TimeZone;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.event.Event;
import net.zenvenex.core.event.EventTrigger;

/**
 * Configuration step builder for event triggers. Implementation of the Step
 * Builder Pattern.
 * 
 */
public class EventTriggerStepBuilder implements FiringEventStep, WithTriggerExpressionStep,
        OptionalEventTriggerAttributesStep {

    private final Configuration configuration;
    private final String eventTriggerName;

    private String eventName;
    private String triggerExpression;
    /**
     * If withTimeZone is never called, the JVM default time zone is used, as read when this
     * builder is created.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Creates a new event trigger configuration step.
     * 
     * @param configuration
     *            the event trigger's configuration
     * @param eventTriggerName
     *            the name of the event trigger to configure
     */
    public EventTriggerStepBuilder(Configuration configuration, String eventTriggerName) {
        this.configuration = configuration;
        this.eventTriggerName = eventTriggerName;
    }

    /**
     * Sets the trigger's event.
     * 
     * @param eventName
     *            the name of the event to set as the trigger's event
     * @return this object
     */
    @Override
    public WithTriggerExpressionStep firingEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Sets the trigger expression.
     * 
     * @param triggerExpression
     *            the trigger expression to set
     * @return this object
     */
    @Override
    public OptionalEventTriggerAttributesStep withTriggerExpression(String triggerExpression) {
        this.triggerExpression = triggerExpression;
        return this;
    }

    /**
     * Sets the trigger's time zone.
     * 
     * @param timeZone
     *            the time zone to set as the trigger's time zone
     * @return this object
     */
    @Override
    public OptionalEventTriggerAttributesStep withTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    @Override
    public void addToConfiguration() throws ConfigurationException {
        // The event must be added to the configuration before any trigger that fires it. The
        // trigger expression is passed through unchecked here, so a null or malformed expression
        // is left for EventTrigger to handle.
        Event event = configuration.getEvent(eventName);
        if (event == null) {
            throw new ConfigurationException("Unknown event: [" + eventName + "].");
        }
        
        // The trigger keeps a reference to its event and is also registered on that event, so each
        // can reach the other.
        EventTrigger eventTrigger = new EventTrigger(eventTriggerName, triggerExpression, timeZone, event);
        event.addTrigger(eventTrigger);
    }

}
