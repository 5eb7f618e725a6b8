package net.zenvenex.core.configuration.builder.eventtrigger;

import java.util.TimeZone;

import net.zenvenex.core.configuration.builder.AddToConfigurationStep;

/**
 * Configuration step for optional configuration items of an event trigger.
 * Invoked after invoking
 * {@link WithTriggerExpressionStep#withTriggerExpression(String)}.
 * 
 */
public interface OptionalEventTriggerAttributesStep extends AddToConfigurationStep {

    /**
     * Sets the time zone the event trigger runs in.
     * 
     * @param timeZone
     *            the time zone to set as the trigger's time zone
     * @return this object
     */
    OptionalEventTriggerAttributesStep withTimeZone(TimeZone timeZone);

}
