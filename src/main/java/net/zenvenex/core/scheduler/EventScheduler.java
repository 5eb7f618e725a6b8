package net.zenvenex.core.scheduler;

import net.zenvenex.core.event.EventTrigger;

/**
 * Fires the event of each scheduled {@link EventTrigger} whenever its trigger expression matches.
 */
public interface EventScheduler {

	/**
	 * @throws IllegalArgumentException if the trigger expression is not valid for this scheduler
	 */
	void schedule(EventTrigger eventTrigger);
	
	void start();
	
	/**
	 * Does nothing if the scheduler is not started.
	 */
	void stop();
	
}
