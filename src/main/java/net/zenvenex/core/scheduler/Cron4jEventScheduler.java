/*
 * Schedules event triggers on cron4j, keeping one lazily created Scheduler per time zone ID
 * because each Scheduler matches patterns in a single zone. schedule() registers a task that fires
 * the trigger's event, and start() and stop() drive every Scheduler created so far. All three are
 * synchronized on this object, so the map is never changed while it is iterated.
 */
package net.zenvenex.core.scheduler;

import com.google.common.collect.Maps;

import it.sauronsoftware.cron4j.InvalidPatternException;
import it.sauronsoftware.cron4j.Scheduler;

import java.util.Map;

import net.zenvenex.core.event.EventTrigger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link EventScheduler} on cron4j: a trigger expression is a cron4j scheduling pattern, matched in
 * the trigger's own time zone. A cron4j Scheduler holds one time zone, so there is one per zone.
 */
public class Cron4jEventScheduler implements EventScheduler {

	private static final Logger LOG = LoggerFactory.getLogger(Cron4jEventScheduler.class);
	
	/**
	 * Keyed by TimeZone ID, so two triggers in "Pacific/Auckland" share one Scheduler.
	 */
	private final Map<String, Scheduler> schedulersByTimeZone = Maps.newHashMap();
	
	@Override
	public synchronized void schedule(final EventTrigger eventTrigger) {
		Scheduler scheduler = schedulersByTimeZone.get(eventTrigger.getTimeZone().getID());
		if (scheduler == null) {
			scheduler = new Scheduler();
			scheduler.setTimeZone(eventTrigger.getTimeZone());
			schedulersByTimeZone.put(eventTrigger.getTimeZone().getID(), scheduler);
		}
		try {
			scheduler.schedule(eventTrigger.getTriggerExpression(), new Runnable() {
				
				@Override
				public void run() {
					LOG.debug("Trigger [{}] fires event [{}].", eventTrigger.getName(), eventTrigger.getEvent().getName());
					// Runs on a cron4j thread, not on the thread that called schedule().
					eventTrigger.getEvent().fire();
				}
			});
		} catch (InvalidPatternException invalidPatternEx) {
			throw new IllegalArgumentException("Invalid trigger expression: [" + eventTrigger.getTriggerExpression() + "].", invalidPatternEx);
		}
	}
	
	@Override
	public synchronized void start() {
		for (Scheduler scheduler : schedulersByTimeZone.values()) {
			scheduler.start();
		}
	}
	
	@Override
	public synchronized void stop() {
		for (Scheduler scheduler : schedulersByTimeZone.values()) {
			// Skipping schedulers that are not started keeps the interface's rule that stop() does
			// nothing when not started.
			if (scheduler.isStarted()) {
				scheduler.stop();
			}
		}
	}
	
}
