package net.zenvenex.core;

import com.hbakkum.template.TemplateEngineManager;

import java.util.Properties;

import javax.script.ScriptEngineManager;

import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.Configurator;
import net.zenvenex.core.configuration.loader.ConfigurationLoader;
import net.zenvenex.core.configuration.loader.xml.SAXConfigurationLoader;
import net.zenvenex.core.scheduler.Cron4jEventScheduler;
import net.zenvenex.core.scheduler.EventScheduler;
import net.zenvenex.core.url.DefaultURLResolver;
import net.zenvenex.core.url.URLResolver;

/**
 * Factory used for creation of main objects within the framework. 
 */
public class ZenveNexFactory {

	//
	// Public methods
	//
	
	/**
	 * Creates the ConfigurationLoader according to the factory's specific implementation. The loader 
	 * returned will be used to load the configuration for the ZenveNex instance.
	 * @return the newly created ConfigurationLoader
	 */
	public ConfigurationLoader createConfigurationLoader() {
		// Reads the same shared properties that ZenveNex loaded at class initialisation.
		return new SAXConfigurationLoader(getZenveNexProperties(), createURLResolver());
	}

	/**
	 * Called on every start and refresh; each call must return a new, unstarted scheduler because
	 * the previous one gets stopped.
	 */
	public EventScheduler createEventScheduler() {
		return new Cron4jEventScheduler();
	}
	
	
	//
	// Package-private methods
	//
	
	TemplateEngineManager createTemplateEngineManager() {
		return new TemplateEngineManager();
	}
	
	Configuration createConfiguration() {
		return new Configuration();
	}
	
	/**
	 * Each configurator gets new engine managers and a new resolver, so nothing is shared between
	 * reloads.
	 */
	Configurator createConfigurator(Configuration configuration) {
		return new Configurator(createScriptEngineManager(), createTemplateEngineManager(), createURLResolver(), configuration);
	}
	
	ScriptEngineManager createScriptEngineManager() {
		return new ScriptEngineManager();
	}
	
	URLResolver createURLResolver() {
		return new DefaultURLResolver();
	}
	
	/**
	 * Overridable so subclasses can supply different properties without touching the static
	 * holder.
	 */
	Properties getZenveNexProperties() {
		return ZenveNex.getZenveNexProperties();
	}

}
