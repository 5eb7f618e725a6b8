/*
 * Drives a ZenveNex instance end to end: each test starts it with the queue "calls" bound for
 * scripts, fires events, and checks the strings the listener scripts add to that queue.
 * Configurations come from the default setup, from XML files written to a temporary folder and
 * pointed at through the file URL property, or from a loader that calls the Configurator directly.
 * After each test the instance is stopped.
 */
package net.zenvenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.zenvenex.core.configuration.loader.ConfigurationLoader;
import net.zenvenex.core.constants.PropertyNames;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZenveNexTest {

	/**
	 * Records "<tag parameter> <event name>"; because event() uses the event name as the tag,
	 * firing "two" adds "two two".
	 */
	private static final String RECORD_JS = "function onEvent(eventName, context, parameters) { calls.add(parameters.get('tag') + ' ' + eventName); }";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private final ZenveNex zenveNex = ZenveNex.getZenveNex();
	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
	private final Map<String, Object> bindings = new HashMap<>();
	
	/**
	 * Stops only a started instance; tests that never started it, or whose start failed, need no
	 * cleanup.
	 */
	@After
	public void stop() {
		if (zenveNex.isStarted()) {
			zenveNex.stop();
		}
	}
	
	@Test
	public void firesListenersInPriorityOrderWithContextAndParameters() throws Exception {
		zenveNex.start(bindings());
		zenveNex.fireEvent("ordered", context("Ann"));
		String thread = Thread.currentThread().getName();
		// Asynchronous calls may arrive at any time, so they are dropped before checking that the
		// two synchronous listeners ran, higher priority first, on the firing thread.
		List<String> synchronous = new ArrayList<>(calls);
		synchronous.removeIf(call -> call.startsWith("async"));
		assertEquals(Arrays.asList("high ordered Ann " + thread, "low ordered Ann " + thread), synchronous);
	}
	
	@Test
	public void asynchronousListenerRunsOnThePool() throws Exception {
		zenveNex.start(bindings());
		zenveNex.fireEvent("ordered", context("Ann"));
		String call;
		// Skips synchronous calls until the asynchronous one arrives; poll returns null after 10
		// seconds, which makes startsWith throw and fails the test.
		do {
			call = calls.poll(10, TimeUnit.SECONDS);
		} while (!call.startsWith("async"));
		// Threads of a default executor pool are named "pool-N-thread-M".
		assertTrue(call, call.startsWith("async ordered Ann pool-"));
		assertNotEquals("async ordered Ann " + Thread.currentThread().getName(), call);
	}
	
	@Test
	public void scriptsRenderPlaceholderAndFreemarkerTemplatesFromClasspathSources() throws Exception {
		zenveNex.start(bindings());
		zenveNex.fireEvent("rendered", context("Ann"));
		// Sorted because the order of the two render calls is not checked.
		assertEquals(Arrays.asList("Dear ANN", "Hello Ann"), sorted(calls));
	}
	
	@Test
	public void configurationFileUrlPropertyPointsAtAFileWhoseScriptComesFromAFileUrl() throws Exception {
		zenveNex.start(bindings(), fileFactory(event("fromFile")));
		zenveNex.fireEvent("fromFile", context("Ann"));
		// poll() does not wait, so the listener must have run before fireEvent returned.
		assertEquals("fromFile fromFile", calls.poll());
		// The file configuration replaces the default one, so "ordered" no longer has a listener.
		zenveNex.fireEvent("ordered", context("Ann"));
		assertTrue(calls.isEmpty());
	}
	
	@Test
	public void refreshPicksUpAChangedFileAndKeepsTheRunningConfigurationOnABrokenOne() throws Exception {
		File file = configuration(event("one"));
		zenveNex.start(bindings(), fileFactory(file));
		Files.write(file.toPath(), configurationXml(event("two")).getBytes(StandardCharsets.UTF_8));
		zenveNex.refresh();
		zenveNex.fireEvent("two");
		assertEquals("two two", calls.poll());
		// The unknown <bogus/> element makes the reload fail; firing "two" still records "two
		// two", which shows the earlier configuration stayed active.
		Files.write(file.toPath(), configurationXml(event("three") + "<bogus/>").getBytes(StandardCharsets.UTF_8));
		zenveNex.refresh();
		zenveNex.fireEvent("two");
		assertEquals("two two", calls.poll());
	}
	
	@Test
	public void stopEndsFiringAndStartWorksAgain() throws Exception {
		zenveNex.start(bindings());
		zenveNex.stop();
		zenveNex.fireEvent("rendered", context("Ann"));
		assertTrue(calls.isEmpty());
		zenveNex.start(bindings());
		zenveNex.fireEvent("rendered", context("Bob"));
		assertEquals(Arrays.asList("Dear BOB", "Hello Bob"), sorted(calls));
	}
	
	@Test
	public void firingWhileAnotherThreadStopsNeverFails() throws Exception {
		final ZenveNexFactory factory = new ZenveNexFactory() {
			@Override
			public ConfigurationLoader createConfigurationLoader() {
				// A configuration with one listener-less event "e", so firing does no script work
				// and only start/stop races can fail.
				return configurator -> configurator.createEvent("e").addToConfiguration();
			}
		};
		final AtomicReference<RuntimeException> failure = new AtomicReference<>();
		Thread firing = new Thread(() -> {
			while (failure.get() == null && !Thread.currentThread().isInterrupted()) {
				try {
					zenveNex.fireEvent("e");
				} catch (RuntimeException ex) {
					failure.set(ex);
				}
			}
		});
		firing.start();
		long end = System.currentTimeMillis() + 2000;
		// Restarts and stops for up to 2 seconds while the other thread fires, ending early on the
		// first RuntimeException that thread records.
		while (failure.get() == null && System.currentTimeMillis() < end) {
			zenveNex.start(factory);
			zenveNex.stop();
		}
		firing.interrupt();
		firing.join();
		assertNull(failure.get());
	}
	
	@Test
	public void triggerFiresItsEventAtTheNextMatchingMinute() throws Exception {
		// Matches every minute in the trigger's own zone; the 65 second poll covers up to 60
		// seconds until the next minute plus a margin.
		String trigger = "<trigger name=\"everyMinute\" expression=\"* * * * *\" timezone=\"Pacific/Auckland\"/>";
		zenveNex.start(bindings(), fileFactory(event("tick").replace("</event>", trigger + "</event>")));
		assertEquals("tick tick", calls.poll(65, TimeUnit.SECONDS));
	}
	
	@Test
	public void factoryLoaderBuildsTheConfigurationThroughTheConfigurator() throws Exception {
		final Map<String, String> parameters = new HashMap<>();
		parameters.put("tag", "built");
		zenveNex.start(bindings(), new ZenveNexFactory() {
			@Override
			public ConfigurationLoader createConfigurationLoader() {
				return configurator -> {
					configurator.createScript("record").inLanguage("javascript").withSource(RECORD_JS).addToConfiguration();
					configurator.createEvent("built").addToConfiguration();
					configurator.createEventListener("listener").onEvent("built").invokesScript("record").withScriptParameters(parameters).addToConfiguration();
				};
			}
		});
		zenveNex.fireEvent("built");
		assertEquals("built built", calls.poll());
	}
	
	@Test
	public void startRejectsBrokenConfigurations() throws Exception {
		// Each part alone must make start throw ZenveNexException: a script after an event, a
		// listener invoking an unknown script, a trigger expression cron4j rejects, and a script
		// that fails to compile.
		String[] brokenParts = {
				"<event name=\"e\"/><script name=\"late\" language=\"javascript\">x</script>",
				"<event name=\"e\"><listener name=\"l\"><invokeScript name=\"missing\"/></listener></event>",
				"<event name=\"e\"><trigger name=\"t\" expression=\"every hour\"/></event>",
				"<script name=\"broken\" language=\"javascript\">function (</script>" };
		for (String brokenPart : brokenParts) {
			final ZenveNexFactory factory = fileFactory(brokenPart);
			assertThrows(brokenPart, ZenveNexException.class, () -> zenveNex.start(bindings(), factory));
			assertFalse(zenveNex.isStarted());
		}
	}
	
	@Test
	public void fireEventRejectsAnEmptyName() {
		// Checked without starting the instance.
		assertThrows(IllegalArgumentException.class, () -> zenveNex.fireEvent("", new HashMap<String, String>()));
	}
	
	/**
	 * Adds the queue under "calls", the name RECORD_JS calls add on.
	 */
	private Map<String, Object> bindings() {
		bindings.put("calls", calls);
		return bindings;
	}
	
	private static Map<String, String> context(String name) {
		Map<String, String> context = new HashMap<>();
		context.put("name", name);
		return context;
	}
	
	private static List<String> sorted(BlockingQueue<String> calls) {
		List<String> list = new ArrayList<>(calls);
		list.sort(null);
		return list;
	}
	
	private static String event(String name) {
		return "<event name=\"" + name + "\"><listener name=\"l\"><invokeScript name=\"record\"><scriptParameter name=\"tag\">" + name + "</scriptParameter></invokeScript></listener></event>";
	}
	
	private String configurationXml(String events) throws IOException {
		File script = new File(folder.getRoot(), "record.js");
		Files.write(script.toPath(), RECORD_JS.getBytes(StandardCharsets.UTF_8));
		// The script source is given as a file: URI; record.js is rewritten at the same path on
		// each call, so several configurations share it.
		return "<zenvenex><script name=\"record\" language=\"javascript\" src=\"" + script.toURI() + "\"/>" + events + "</zenvenex>";
	}
	
	private File configuration(String events) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), configurationXml(events).getBytes(StandardCharsets.UTF_8));
		return file;
	}
	
	private ZenveNexFactory fileFactory(String events) throws IOException {
		return fileFactory(configuration(events));
	}
	
	/**
	 * Overrides only the properties, pointing the XML configuration file URL at the file; every
	 * other factory method keeps its default.
	 */
	private static ZenveNexFactory fileFactory(final File file) {
		return new ZenveNexFactory() {
			@Override
			Properties getZenveNexProperties() {
				Properties properties = new Properties();
				properties.setProperty(PropertyNames.XML_CONFIGURATION_FILE_URL, file.toURI().toString());
				return properties;
			}
		};
	}
	
}
