/*
 * Holds one process-wide fixed-size executor in static state, in which asynchronous event
 * listeners run. ZenveNex.start calls start with the loaded properties, and stop, or a failed
 * start, calls shutdown. start and shutdown are synchronized and guarded by the started flag, so
 * repeated calls are only logged. execute is not synchronized; it reads the volatile flag and
 * refuses work while the pool is not started.
 */
package net.zenvenex.core.concurrent;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.zenvenex.core.constants.PropertyNames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared thread pool in which asynchronous event listeners are executed.
 */
public final class AsyncEventListenerThreadPool {
	
	private static final Logger LOG = LoggerFactory.getLogger(AsyncEventListenerThreadPool.class);
	private static final String DEFAULT_ASYNC_EVENT_LISTENER_THREAD_POOL_SIZE = "5";
	
	private static ExecutorService asynchronousEventListenerThreadPool;
	private static volatile boolean started = false;
	
	public static synchronized void start(Properties properties) {
		if (started) {
			LOG.warn("Thread pool already started, this invocation of start() will be ignored.");
			return;
		}
		// A non-numeric size throws NumberFormatException, and a size of zero or less makes
		// newFixedThreadPool throw IllegalArgumentException.
		int asyncEventListenerThreadPoolSize = Integer.parseInt(properties.getProperty(PropertyNames.ASYNC_EVENT_LISTENER_THREAD_POOL_SIZE, DEFAULT_ASYNC_EVENT_LISTENER_THREAD_POOL_SIZE));
		asynchronousEventListenerThreadPool = Executors.newFixedThreadPool(asyncEventListenerThreadPoolSize);
		LOG.info("Created asynchronous event listener thread pool with size: [{}]", asyncEventListenerThreadPoolSize);
		// Set last, so a failed parse leaves the pool unstarted and a later start can retry.
		started = true;
	}
	
	public static synchronized void shutdown() {
		if (!started) {
			LOG.warn("Thread pool not started, this invocation of shutdown() will be ignored.");
			return;
		}
		// Stops new tasks from being accepted but lets queued and running listeners finish,
		// without waiting for them.
		asynchronousEventListenerThreadPool.shutdown();
		started = false;
	}
	
	public static void execute(Runnable runnable) {
		// Before start or after shutdown, callers get an exception rather than having their
		// listener queued.
		if (!started) {
			throw new IllegalStateException("Thread pool not started.");
		}
		asynchronousEventListenerThreadPool.execute(runnable);
	}
	
	// Prevent external instantiation
	private AsyncEventListenerThreadPool() { }
	
}
