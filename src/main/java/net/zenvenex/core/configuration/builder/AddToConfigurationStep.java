package net.zenvenex.core.configuration.builder;

import net.zenvenex.core.configuration.ConfigurationException;

/**
 * Terminal step for other configuration steps.
 * 
 */
public interface AddToConfigurationStep {

    /**
     * Composes a new configuration item from the current state of this
     * configuration step and adds it to the configuration.
     * 
     * @throws ConfigurationException
     *             if the current state of the configuration step is invalid, for
     *             example if required settings are missing
     */
    void addToConfiguration() throws ConfigurationException;

}
