package net.zenvenex.core.configuration.builder.eventlistener;

/**
 * Configuration step for denoting the event on which an event listener fires.
 * 
 */
public interface OnEventStep {

    /**
     * Sets the event on which an event listener should fire
     * 
     * @param eventName
     *            the name of the event the listener is configured on
     * @return this object
     */
    InvokesScriptStep onEvent(String eventName);

}
