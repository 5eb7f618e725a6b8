package net.zenvenex.core.configuration.builder.eventtrigger;

/**
 * Configuration step for denoting the event the trigger fires. Should be invoked
 * as the first step in an event trigger configuration.
 * 
 */
public interface FiringEventStep {

    /**
     * Sets the event that the trigger fires.
     * 
     * @param eventName
     *            the name of the event the trigger should fire
     * @return this object
     */
    WithTriggerExpressionStep firingEvent(String eventName);

}
