/*
 * Holds the events, scripts and templates of one loaded configuration, each kept by name in its
 * own map. The Configurator's step builders fill it through add, and ZenveNex later runs its
 * visitors over every item and then looks events up by name.
 */
package net.zenvenex.core.configuration;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import net.zenvenex.core.event.Event;
import net.zenvenex.core.script.Script;
import net.zenvenex.core.template.Template;
import net.zenvenex.core.visitor.Visited;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

public class Configuration {

	private final Map<String, Event> events = Maps.newHashMap();
	private final Map<String, Script> scripts = Maps.newHashMap();
	private final Map<String, Template> templates = Maps.newHashMap();
	
	public Configuration() { }
	
	public void visit(Visitor visitor) throws VisitorException {
		// The copy fixes the order as events, then scripts, then templates, with no set order
		// within each group. Items added while visiting are not visited.
		List<Visited> allConfiguration = Lists.newLinkedList();
		allConfiguration.addAll(events.values());
		allConfiguration.addAll(scripts.values());
		allConfiguration.addAll(templates.values());
		for (Visited visited : allConfiguration) {
			visited.accept(visitor);
		}
	}
	
	public void add(Event event) throws ConfigurationException {
		// A second item with the same name replaces the earlier one.
		events.put(event.getName(), event);
	}

	public void add(Script script) throws ConfigurationException {
		scripts.put(script.getName(), script);
	}

	public void add(Template template) throws ConfigurationException {
		templates.put(template.getName(), template);
	}
	
	public Event getEvent(String eventName) {
		// Gives null for an unknown name, which fireEvent logs as an unknown event.
		return events.get(eventName);
	}
	
	public Script getScript(String scriptName) {
		return scripts.get(scriptName);
	}
	
	public Template getTemplate(String templateName) {
		return templates.get(templateName);
	}
	
}
