package net.zenvenex.core.configuration.builder.event;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.configuration.builder.AddToConfigurationStep;
import net.zenvenex.core.event.Event;

/**
 * Configuration step builder for events. Implementation of the Step Builder
 * Pattern.
 * 
 */
public class EventStepBuilder implements AddToConfigurationStep {

    /**
     * Events are looked up by this name, so the configuration it names must exist before the
     * builder is used.
     */
    private final Configuration configuration;
    private final String eventName;

    /**
     * Creates a new event configuration step.
     * 
     * @param configuration
     *            the event's configuration
     * @param eventName
     *            the name of the event to configure
     */
    public EventStepBuilder(Configuration configuration, String eventName) {
        this.configuration = configuration;
        this.eventName = eventName;
    }

    @Override
    public void addToConfiguration() throws ConfigurationException {
        // Event names must be unique. A duplicate name fails here instead of replacing the
        // existing event, so the listeners and triggers already attached to it are kept.
        if (configuration.getEvent(eventName) == null) {
            configuration.add(new Event(eventName));
        } else {
            throw new ConfigurationException("Event already exists in configuration: [" + eventName + "].");
        }
    }

}
