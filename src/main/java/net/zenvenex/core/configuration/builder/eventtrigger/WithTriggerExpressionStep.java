package net.zenvenex.core.configuration.builder.eventtrigger;

/**
 * Configuration step for denoting the event trigger expression. Invoked after
 * invoking {@link FiringEventStep#firingEvent(String)}.
 * 
 */
public interface WithTriggerExpressionStep {

    /**
     * Sets the event trigger's expression.
     * 
     * @param triggerExpression
     *            the trigger expression to set
     * @return this object
     */
    OptionalEventTriggerAttributesStep withTriggerExpression(String triggerExpression);

}
