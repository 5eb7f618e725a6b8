/*
 * Builds a scripted event listener through a fixed chain: onEvent, then invokesScript, then the
 * optional parameter, priority and asynchronous settings, then addToConfiguration. Each setter's
 * return type exposes only the next allowed step, while this single mutable instance collects
 * every setting. addToConfiguration resolves the event and script by name in the shared
 * configuration and attaches the built listener to that event.
 */
package net.zenvenex.core.configuration.builder.eventlistener;

import com.google.common.collect.Maps;

import java.util.Map;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.event.AsynchronousEventListener;
import net.zenvenex.core.event.Event;
import net.zenvenex.core.event.EventListener;
import net.zenvenex.core.event.ScriptedEventListener;
import net.zenvenex.core.script.Script;

/**
 * Configuration step builder for event listeners. Implementation of the Step
 * Builder Pattern.
 * 
 */
public class EventListenerStepBuilder implements OnEventStep, InvokesScriptStep, OptionalEventListenerAttributesStep {

    /**
     * Unless withPriority is called, the listener gets the lowest possible int priority.
     */
    private static final int DEFAULT_PRIORITY = Integer.MIN_VALUE;
    private static final boolean DEFAULT_ASYNCHRONOUS = false;

    private final Configuration configuration;
    private final String eventListenerName;

    private String eventName;
    private String scriptName;
    private final Map<String, String> scriptParameters = Maps.newHashMap();
    private int priority = DEFAULT_PRIORITY;
    private boolean asynchronous = DEFAULT_ASYNCHRONOUS;

    /**
     * Creates a new event listener configuration step.
     * 
     * @param configuration
     *            the event listener's configuration
     * @param eventListenerName
     *            the name of the event listener to configure
     */
    public EventListenerStepBuilder(Configuration configuration, String eventListenerName) {
        this.configuration = configuration;
        this.eventListenerName = eventListenerName;
    }

    @Override
    public InvokesScriptStep onEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    @Override
    public OptionalEventListenerAttributesStep invokesScript(String scriptName) {
        this.scriptName = scriptName;
        return this;
    }

    @Override
    public OptionalEventListenerAttributesStep withScriptParameters(Map<String, String> scriptParameters) {
        // Merges rather than replaces, so passing {a=1} and then {a=2, b=3} leaves {a=2, b=3};
        // passing a null map throws NullPointerException.
        this.scriptParameters.putAll(scriptParameters);
        return this;
    }

    @Override
    public OptionalEventListenerAttributesStep withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public OptionalEventListenerAttributesStep makeAsynchronous() {
        // No step resets this to false once it has been set.
        this.asynchronous = true;
        return this;
    }

    @Override
    public void addToConfiguration() throws ConfigurationException {
        // Names are resolved only here, so the event and script must exist in the configuration
        // when this runs, not when the setters are called.
        Event event = configuration.getEvent(eventName);
        if (event == null) {
            throw new ConfigurationException("Unknown event: [" + eventName + "].");
        }
        Script script = configuration.getScript(scriptName);
        if (script == null) {
            throw new ConfigurationException("Unknown script: [" + scriptName + "].");
        }
        
        // A new listener object is built on every call; when asynchronous, the configured listener
        // is wrapped rather than rebuilt.
        EventListener eventListener = new ScriptedEventListener(eventListenerName, script, scriptParameters, priority);
        if (asynchronous) {
            eventListener = new AsynchronousEventListener(eventListener);
        }
        event.addListener(eventListener);
    }

}
