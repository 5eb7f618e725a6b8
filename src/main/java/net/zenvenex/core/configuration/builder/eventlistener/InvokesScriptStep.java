package net.zenvenex.core.configuration.builder.eventlistener;

/**
 * Configuration step for denoting the script invoked by an event listener when
 * the event the event listener is configured on fires. Invoked after invoking
 * {@link OnEventStep#onEvent(String)}.
 * 
 */
public interface InvokesScriptStep {

    /**
     * Sets the event listener's script.
     * 
     * @param scriptName
     *            the name of the script to set as the event listener's script
     * @return this object
     */
    OptionalEventListenerAttributesStep invokesScript(String scriptName);

}
