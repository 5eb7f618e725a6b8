package net.zenvenex.core.visitor;

import net.zenvenex.core.event.Event;
import net.zenvenex.core.event.EventTrigger;
import net.zenvenex.core.event.ScriptedEventListener;
import net.zenvenex.core.script.Script;
import net.zenvenex.core.template.Template;

/**
 * Visits each item of a configuration. Every visit does nothing unless a visitor overrides it.
 */
public interface Visitor {

	default void visit(Event event) throws VisitorException { }
	
	default void visit(ScriptedEventListener eventListener) throws VisitorException { }
	
	default void visit(EventTrigger eventTrigger) throws VisitorException { }
	
	default void visit(Script script) throws VisitorException { }
	
	default void visit(Template template) throws VisitorException { }
	
}
