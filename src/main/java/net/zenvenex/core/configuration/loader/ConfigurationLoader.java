/*
 * Declares one operation that loads configuration into a Configurator, failing with
 * ConfigurationException.
 */
package net.zenvenex.core.configuration.loader;

import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.configuration.Configurator;

public interface ConfigurationLoader
{
    void loadConfiguration(final Configurator configurator) throws ConfigurationException;
}
