/*
 * Gives configuration loaders one entry point for declaring templates, scripts, events, listeners
 * and triggers. Each create call returns a new builder that writes into the same Configuration.
 * ZenveNexFactory makes one Configurator for each load, with a new script engine manager, template
 * engine manager and URL resolver. ZenveNex publishes the filled Configuration only after loading
 * and both visitors succeed, so a failed refresh leaves the live configuration in place.
 */
package net.zenvenex.core.configuration;

import com.hbakkum.template.TemplateEngineManager;

import javax.script.ScriptEngineManager;

import net.zenvenex.core.configuration.builder.event.EventStepBuilder;
import net.zenvenex.core.configuration.builder.eventlistener.EventListenerStepBuilder;
import net.zenvenex.core.configuration.builder.eventlistener.OnEventStep;
import net.zenvenex.core.configuration.builder.eventtrigger.EventTriggerStepBuilder;
import net.zenvenex.core.configuration.builder.eventtrigger.FiringEventStep;
import net.zenvenex.core.configuration.builder.script.InScriptLanguageStep;
import net.zenvenex.core.configuration.builder.script.ScriptStepBuilder;
import net.zenvenex.core.configuration.builder.template.InTemplateLanguageStep;
import net.zenvenex.core.configuration.builder.template.TemplateStepBuilder;
import net.zenvenex.core.url.URLResolver;

public class Configurator {
	
	private final ScriptEngineManager scriptEngineManager;
	private final TemplateEngineManager templateEngineManager;
	private final URLResolver urlResolver;
	private final Configuration configuration;
	
	public Configurator(ScriptEngineManager scriptEngineManager, TemplateEngineManager templateEngineManager, URLResolver urlResolver, Configuration configuration) {
		this.scriptEngineManager = scriptEngineManager;
		this.templateEngineManager = templateEngineManager;
		this.urlResolver = urlResolver;
		this.configuration = configuration;
	}
	
	public InTemplateLanguageStep createTemplate(String templateName) {
		// Template and script builders get the engine managers and the URL resolver. Event,
		// listener and trigger builders get only the configuration.
		return new TemplateStepBuilder(templateEngineManager, urlResolver, configuration, templateName);
	}
	
	public InScriptLanguageStep createScript(String scriptName) {
		return new ScriptStepBuilder(scriptEngineManager, urlResolver, configuration, scriptName);
	}
	
	public EventStepBuilder createEvent(String eventName) {
		// Unlike the other methods, this returns the builder class itself rather than a narrower
		// step type.
		return new EventStepBuilder(configuration, eventName);
	}
	
	public OnEventStep createEventListener(String eventListenerName) {
		return new EventListenerStepBuilder(configuration, eventListenerName);
	}
	
	public FiringEventStep createEventTrigger(String eventTriggerName) {
		return new EventTriggerStepBuilder(configuration, eventTriggerName);
	}

}
