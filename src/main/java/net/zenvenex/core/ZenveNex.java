package net.zenvenex.core;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.zenvenex.core.concurrent.AsyncEventListenerThreadPool;
import net.zenvenex.core.configuration.Configuration;
import net.zenvenex.core.configuration.ConfigurationException;
import net.zenvenex.core.configuration.loader.ConfigurationLoader;
import net.zenvenex.core.event.Event;
import net.zenvenex.core.scheduler.EventScheduler;
import net.zenvenex.core.util.Preconditions;
import net.zenvenex.core.util.ResourceLoader;
import net.zenvenex.core.visitor.EventSchedulingVisitor;
import net.zenvenex.core.visitor.ScriptCompilingVisitor;
import net.zenvenex.core.visitor.Visitor;
import net.zenvenex.core.visitor.VisitorException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point to the framework.
 */
public final class ZenveNex {

	//
	// Static data
	//
	
	private static final Logger LOG = LoggerFactory.getLogger(ZenveNex.class);
	/**
	 * Looked up on the classpath once, when this class is first initialised; a missing file is
	 * tolerated but an unreadable one is not.
	 */
	private static final String ZENVENEX_PROPERTY_FILE_NAME = "zenvenex.properties";
	private static Properties zenveNexProperties = new Properties();
	private static final ZenveNex INSTANCE;
	
	static {
		// This block must run before INSTANCE is created, so the singleton never sees half-loaded
		// properties.
		URL url = ResourceLoader.getResource(ZENVENEX_PROPERTY_FILE_NAME); 
		if (url != null) {
			LOG.info("Found zenvenex properties file here: [" + url + "].");
			InputStream inputStream = null;
			try {
				inputStream = url.openStream();
				zenveNexProperties.load(inputStream);
			} catch (IOException ioEx) {
				// Thrown from a static initialiser, so class initialisation fails and every later
				// use of ZenveNex fails too.
				throw new ZenveNexException("Error loading properties file: [" + ZENVENEX_PROPERTY_FILE_NAME + "].", ioEx);
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		} else {
			// Not a fatal error condition, we just use built in defaults.
			LOG.warn("Could not find zenvenex property file on the classpath. Framework default properties will be used.");
		}
		// Assigned last so the logger and properties above are ready before the single instance
		// exists.
		INSTANCE = new ZenveNex();
	}
	
	
	//
	// Public methods
	//
	
	/**
	 * Returns singleton instance of ZenveNex.
	 * @return singleton instance of ZenveNex
	 */
	public static ZenveNex getZenveNex() {
		return INSTANCE;
	}
	
	/**
	 * Fires the named event without user supplied parameters.
	 * @param eventName the name of the event to fire
	 */
	public void fireEvent(String eventName) {
		fireEvent(eventName, Maps.newHashMap());
	}
	
	/**
	 * Fires the named event with user supplied parameters.
	 * @param eventName the name of the event to fire
	 * @param eventContext the parameters to use for this event firing
	 */
	public void fireEvent(String eventName, Map<String, String> eventContext) {
		// An empty context map is allowed, a null one is not.
		Preconditions.checkIsNotNullOrEmpty(eventName, "eventName");
		Preconditions.checkNotNull(eventContext, "eventContext");
		// Firing before start() or after stop() is a logged no-op, so callers need not check
		// isStarted() first.
		// Read once into a local because stop() and refresh() can swap the configuration
		// concurrently; this method is not synchronized.
		Configuration configuration = this.configuration;
		if (configuration == null) {
			// Rather than throwing an exception, we just log a warning here.
			LOG.warn("Cannot fire event [{}] as ZenveNex has not been started yet.", eventName);
			return;
		}
		Event event = configuration.getEvent(eventName);
		if (event != null) {
			LOG.debug("Firing event: [{}]", eventName);
			event.fire(eventContext);
		} else {
			LOG.warn("Unknown event: [{}]", eventName);
		}
	}
	
	/**
	 * Starts the framework with no external script bindings and the default factory.
	 */
	public synchronized void start() {
		start(new HashMap<String, Object>());
	}
	
	/**
	 * Starts the framework with the specified external script bindings and the default factory.
	 * @param scriptBindings the bindings that all scripts will share
	 */
	public synchronized void start(Map<String, Object> scriptBindings) {
		start(scriptBindings, new ZenveNexFactory());
	}
	
	/**
	 * Starts the framework with the supplied factory.
	 * @param factory the factory to use for creating all main components in the framework
	 */
	public synchronized void start(ZenveNexFactory factory) {
		start(Collections.<String, Object>emptyMap(), factory);
	}
	
	/**
	 * Starts the framework with the specified external script bindings and factory supplied.
	 * @param scriptBindings the bindings that all scripts will share
	 * @param factory the factory to use for creating all main components in the framework
	 */
	public synchronized void start(Map<String, Object> scriptBindings, ZenveNexFactory factory) {
		// A second start() keeps the first call's bindings and factory; the arguments here are
		// ignored.
		if (isStarted()) {
			LOG.warn("ZenveNex has already been started. This invocation of start() will have no effect.");
			return;
		}
		LOG.info("Starting ZenveNex...");
		// Scripts get a read-only view of the caller's map, so later changes the caller makes to
		// that map remain visible.
		this.scriptBindings = Collections.unmodifiableMap(scriptBindings);
		this.factory = factory;
		configurationLoader = factory.createConfigurationLoader();
		// The pool is started before the first configuration load, so listeners can run as soon as
		// the scheduler starts.
		AsyncEventListenerThreadPool.start(zenveNexProperties);
		try {
			refreshConfiguration();
		} catch (ConfigurationException | VisitorException ex) {
			AsyncEventListenerThreadPool.shutdown();
			throw new ZenveNexException("Error starting ZenveNex.", ex);
		}
		LOG.info("ZenveNex started successfully.");
	}
	
	/**
	 * Refreshes the framework configuration. Any errors during the refresh operation are logged but otherwise ignored.
	 * If there are errors during a refresh then this just means no new configuration changes are picked up.
	 */
	public synchronized void refresh() {
		if (!isStarted()) {
			LOG.warn("ZenveNex has not been started. This invocation of refresh() will have no effect.");
			return;
		}
		// Unlike start(), failures are only logged, leaving the previous configuration and
		// scheduler in place.
		try {
			refreshConfiguration();
		} catch (ConfigurationException | VisitorException ex) {
			LOG.error("Error refreshing ZenveNex configuration.", ex);
		}
	}
	
	/**
	 * Stops the framework from firing and listening to events.
	 */
	public synchronized void stop() {
		if (!isStarted()) {
			LOG.warn("ZenveNex has not been started. This invocation of shutdown() will have no effect.");
			return;
		}
		// Setting configuration to null is what marks the framework stopped; isStarted() depends
		// on nothing else.
		eventScheduler.stop();
		configuration = null;
		AsyncEventListenerThreadPool.shutdown();
		LOG.info("Successfully stopped ZenveNex.");
	}
	
	/**
	 * Returns whether the framework is presently started or not. 
	 * @return true if the framework is started
	 */
	public boolean isStarted() {
		// Started is defined solely by a loaded configuration, so it must be assigned only after a
		// successful load.
		return configuration != null;
	}
	

	//
	// Members
	//
	
	private ZenveNexFactory factory;
	private ConfigurationLoader configurationLoader;
	private Map<String, Object> scriptBindings;
	private EventScheduler eventScheduler;
	private volatile Configuration configuration;
	
	
	//
	// Constructors
	//
	
	private ZenveNex() {
		// Constructor is private to prevent users from creating multiple instances. Use getZenveNex() instead.
	}
	
	/**
	 * Builds and visits the whole new configuration before touching any field, so a failure leaves
	 * the running state unchanged.
	 */
	private synchronized void refreshConfiguration() throws VisitorException, ConfigurationException {
		Configuration configuration = loadConfiguration();
		EventScheduler eventScheduler = factory.createEventScheduler();
		for (Visitor configurationVisitor : getConfigurationVisitors(eventScheduler)) {
			configuration.visit(configurationVisitor);
		}
		// The old scheduler stops only once the new configuration is fully prepared, keeping the
		// gap with no scheduled events short.
		if (this.eventScheduler != null) {
			this.eventScheduler.stop();
		}
		this.configuration = configuration;
		this.eventScheduler = eventScheduler;
		// The new scheduler starts after both fields are set, so anything it triggers sees the new
		// configuration.
		this.eventScheduler.start();
	}
	
	private Configuration loadConfiguration() throws ConfigurationException {
		Configuration configuration = factory.createConfiguration();
		configurationLoader.loadConfiguration(factory.createConfigurator(configuration));
		return configuration;
	}
	
	private List<Visitor> getConfigurationVisitors(EventScheduler eventScheduler) {
		List<Visitor> visitors = Lists.newArrayList();
		// Scheduling runs before script compilation because visitors run in list order.
		visitors.add(new EventSchedulingVisitor(eventScheduler));
		visitors.add(new ScriptCompilingVisitor(scriptBindings));
		return visitors;
	}
	
	static Properties getZenveNexProperties() {
		return zenveNexProperties;
	}
	
}
