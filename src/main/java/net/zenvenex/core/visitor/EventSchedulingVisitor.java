/*
 * Registers each visited trigger with the given EventScheduler. The IllegalArgumentException the
 * scheduler raises for an invalid trigger expression is rewrapped as a VisitorException naming the
 * trigger.
 */
package net.zenvenex.core.visitor;

import net.zenvenex.core.event.EventTrigger;
import net.zenvenex.core.scheduler.EventScheduler;

/**
 * Hands each {@link EventTrigger} of a configuration to the scheduler.
 */
public class EventSchedulingVisitor implements Visitor {

	private final EventScheduler eventScheduler;
	
	public EventSchedulingVisitor(EventScheduler eventScheduler) {
		this.eventScheduler = eventScheduler;
	}
	
	@Override
	public void visit(EventTrigger eventTrigger) throws VisitorException {
		try {
			eventScheduler.schedule(eventTrigger);
		} catch (IllegalArgumentException illegalArgumentEx) {
			throw new VisitorException("Error scheduling trigger: [" + eventTrigger.getName() + "].", illegalArgumentEx);
		}
	}
	
}
