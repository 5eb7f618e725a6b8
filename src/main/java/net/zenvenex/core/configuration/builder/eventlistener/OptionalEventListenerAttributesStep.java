package net.zenvenex.core.configuration.builder.eventlistener;

import java.util.Map;

import net.zenvenex.core.configuration.builder.AddToConfigurationStep;

/**
 * Configuration step for optional configuration items of an event listener.
 * Invoked after invoking {@link InvokesScriptStep#invokesScript(String)}.
 * 
 */
public interface OptionalEventListenerAttributesStep extends AddToConfigurationStep {

    /**
     * Defines the script parameters which can be accessed by event listener's
     * script during invocation.
     * 
     * @param scriptParameters
     *            the script parameters to pass to the script
     * @return this object
     */
    OptionalEventListenerAttributesStep withScriptParameters(Map<String, String> scriptParameters);

    /**
     * Defines the priority of this event listener.
     * 
     * @param priority
     *            the priority of this event listener
     * @return this object
     */
    OptionalEventListenerAttributesStep withPriority(int priority);

    /**
     * Defines that events are handled asynchronously by the event listener.
     * 
     * @return this object
     */
    OptionalEventListenerAttributesStep makeAsynchronous();

}
